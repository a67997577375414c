/*
 * Binds the feedback-edit layout's views into FeedbackEditActivity's fields and sends clicks on
 * the add, delete and QQ buttons to its single onClick, with each click wrapped in the NBS click
 * enter and exit calls. The constructor looks up every view from the given root and fails at once
 * if one is missing or has the wrong type. unbind later clears the fields and the listeners, and a
 * second unbind throws.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class FeedbackEditActivity_ViewBinding implements Unbinder {
    private FeedbackEditActivity target;

    /**
     * These views carry the click listeners and are kept here so unbind can still detach the
     * listeners after it has nulled the activity's own fields.
     */
    private View ibAddView;
    private View ibDelView;
    private View btnQQView;

    @UiThread
    public FeedbackEditActivity_ViewBinding(FeedbackEditActivity target) {
        // The window's decor view is the lookup root, so the activity's content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackEditActivity_ViewBinding(final FeedbackEditActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
        target.tvEtCount = Utils.findRequiredViewAsType(source, R.id.tvEtCount, "field 'tvEtCount'", TextView.class);
        // The view is found untyped first so the same reference can be cast into the field and
        // also be given the listener.
        view = Utils.findRequiredView(source, R.id.ibAdd, "field 'ibAdd' and method 'onClick'");
        target.ibAdd = Utils.castView(view, R.id.ibAdd, "field 'ibAdd'", ImageButton.class);
        ibAddView = view;
        // Butter Knife's debouncing listener drops a repeated tap that comes before the previous
        // one has been handled, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The enter and exit calls bracket the activity callback so the NBS agent records
                // the click around it.
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibDel, "field 'ibDel' and method 'onClick'");
        target.ibDel = Utils.castView(view, R.id.ibDel, "field 'ibDel'", ImageButton.class);
        ibDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.layoutIv = Utils.findRequiredViewAsType(source, R.id.layoutIv, "field 'layoutIv'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btnQQ, "field 'btnQQ' and method 'onClick'");
        target.btnQQ = Utils.castView(view, R.id.btnQQ, "field 'btnQQ'", Button.class);
        btnQQView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackEditActivity target = this.target;
        // Clearing twice is treated as a usage error and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.mAppBarLayout = null;
        target.iv = null;
        target.et = null;
        target.tvEtCount = null;
        target.ibAdd = null;
        target.ibDel = null;
        target.layoutIv = null;
        target.btnQQ = null;

        // Detaching the listeners drops the anonymous listeners' hold on the final target captured
        // in the constructor.
        ibAddView.setOnClickListener(null);
        ibAddView = null;
        ibDelView.setOnClickListener(null);
        ibDelView = null;
        btnQQView.setOnClickListener(null);
        btnQQView = null;
    }
}
