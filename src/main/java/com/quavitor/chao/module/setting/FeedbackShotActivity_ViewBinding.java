/*
 * Binds the title bar, app bar and image view of FeedbackShotActivity's layout into its fields and
 * fails at once if any view is missing or has the wrong type. No click listeners are attached, so
 * unbind only nulls the three fields, and a second unbind throws.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class FeedbackShotActivity_ViewBinding implements Unbinder {
    private FeedbackShotActivity target;

    @UiThread
    public FeedbackShotActivity_ViewBinding(FeedbackShotActivity target) {
        // When no root is given, the window's decor view is used, so the activity's content must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackShotActivity_ViewBinding(FeedbackShotActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackShotActivity target = this.target;
        // Calling unbind a second time is an error and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.mAppBarLayout = null;
        target.iv = null;
    }
}
