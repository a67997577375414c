/*
 * Binds CommentListFragment's views from the inflated layout and routes taps on the input bar to
 * its onClick. The constructor looks up each view by id, requiring it to exist and have the
 * expected type, and keeps the input bar view so its listener can be removed later. unbind clears
 * every bound field and the listener; it may run only once, because a second call throws.
 */
package com.quavitor.chao.module.post.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;
import com.quavitor.chao.widget.title.TitleBar;

public class CommentListFragment_ViewBinding implements Unbinder {

    private CommentListFragment target;

    private View layoutInputView;

    @UiThread
    public CommentListFragment_ViewBinding(final CommentListFragment target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", MyRecyclerView.class);
        target.mSwipeRefreshLayout = Utils
                .findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput' and method 'onClick'");
        target.layoutInput = Utils.castView(view, R.id.layoutInput, "field 'layoutInput'", RelativeLayout.class);
        // Kept so that unbind can detach the click listener.
        layoutInputView = view;
        // The debouncing listener ignores taps that come too close together before forwarding to
        // the fragment's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentListFragment target = this.target;
        // target doubles as the bound flag; setting it to null makes any later unbind fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.mAppBarLayout = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.etInput = null;
        target.layoutInput = null;

        layoutInputView.setOnClickListener(null);
        layoutInputView = null;
    }
}
