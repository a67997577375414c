/*
 * Connects CommentFragment to its inflated layout. The constructor finds the tab layout, pager and
 * close button by id, casts each to its field type, and routes close-button clicks to the
 * fragment's onClick. unbind undoes all of it.
 */
package com.quavitor.chao.module.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;

public class CommentFragment_ViewBinding implements Unbinder {
    private CommentFragment target;

    private View ibCloseView;

    @UiThread
    public CommentFragment_ViewBinding(final CommentFragment target, View source) {
        this.target = target;

        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ibClose, "field 'ibClose' and method 'onClick'");
        target.ibClose = Utils.castView(view, R.id.ibClose, "field 'ibClose'", ImageButton.class);
        ibCloseView = view;
        // The debouncing listener drops rapid repeated taps, and the instrumentation calls bracket
        // the forwarded click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentFragment target = this.target;
        // Clearing target first makes a second unbind fail here instead of touching fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSmartTabLayout = null;
        target.ibClose = null;
        target.mViewPager = null;

        // Removing the listener drops the view's hold on the anonymous listener, which captures
        // the fragment.
        ibCloseView.setOnClickListener(null);
        ibCloseView = null;
    }
}
