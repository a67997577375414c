/*
 * Connects the fragment's view fields to the inflated layout and sends cancel-button clicks to the
 * fragment's onClick. unbind undoes this once: it clears the fields and removes the click
 * listener.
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

public class EditorSearchMemberFragment_ViewBinding implements Unbinder {
    private EditorSearchMemberFragment target;

    /**
     * Holds the cancel button so unbind can remove its listener later.
     */
    private View view7f090059;

    @UiThread
    public EditorSearchMemberFragment_ViewBinding(final EditorSearchMemberFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing from the layout or the view has a different
        // type, so a layout change fails here rather than later.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
        view7f090059 = view;
        // The debouncing listener drops rapid repeat clicks. Each accepted click calls onClick
        // between instrumentation enter and exit calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                NBSActionInstrumentation.onClickEventEnter(clicked, this);
                target.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditorSearchMemberFragment target = this.target;
        // A second unbind throws, because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.etSearch = null;
        target.btnCancel = null;

        // Removing the listener releases the button's hold on the fragment that the listener
        // captures.
        view7f090059.setOnClickListener(null);
        view7f090059 = null;
    }
}
