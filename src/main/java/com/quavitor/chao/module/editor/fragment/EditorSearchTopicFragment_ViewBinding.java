/*
 * Connects the fragment's view fields to views in the inflated layout and wires the cancel button.
 * The constructor looks up each required id, fails if one is missing or of the wrong type, and
 * routes cancel clicks through a debouncing listener to target.onClick, bracketed by the NBS
 * instrumentation enter and exit calls. unbind nulls the same fields and the listener once; a
 * second call throws.
 */
package com.quavitor.chao.module.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.edit.ClearEditText;

public class EditorSearchTopicFragment_ViewBinding implements Unbinder {
    private EditorSearchTopicFragment target;

    private View btnCancelView;

    @UiThread
    public EditorSearchTopicFragment_ViewBinding(final EditorSearchTopicFragment target, View source) {
        this.target =  target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
        View view;
        // The view is kept in btnCancelView so unbind can detach its listener.
        target.btnCancel = Utils.castView((view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'")), R.id.btnCancel, "field 'btnCancel'", TextView.class);
        btnCancelView = view;
        // DebouncingOnClickListener ignores clicks that follow too closely on one already handled.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View source) {
                NBSActionInstrumentation.onClickEventEnter(source, this);
                target.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditorSearchTopicFragment target = this.target;
        if ( target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.etSearch = null;
        target.btnCancel = null;
        // Removing the listener drops its reference to the fragment, which the anonymous listener
        // captured.
        btnCancelView.setOnClickListener(null);
        this.btnCancelView = null;
    }
}
