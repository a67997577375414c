/*
 * Binds PrivacyActivity's title bar and blacklist text view, and sends taps on the blacklist view
 * to onViewClicked wrapped in the NBS click enter and exit calls. Construction fails at once if
 * either view is missing or has the wrong type. unbind nulls both fields, detaches the listener
 * and throws if it is called a second time.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    /**
     * This view is kept so unbind can remove its listener after the activity's field has been
     * cleared.
     */
    private View tvBlacklistView;

    @UiThread
    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        // The window's decor view is the lookup root, so the activity's layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
        this.target = target;

        View view;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        // The view is looked up untyped first so the same reference can be cast into the field and
        // also receive the listener.
        view = Utils.findRequiredView(source, R.id.tvBlacklist, "field 'tvBlacklist' and method 'onViewClicked'");
        target.tvBlacklist = Utils.castView(view, R.id.tvBlacklist, "field 'tvBlacklist'", TextView.class);
        tvBlacklistView = view;
        // The debounced listener drops a repeated tap that comes before the previous one has been
        // handled, and it holds the final target until unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onViewClicked(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyActivity target = this.target;
        // Calling unbind a second time throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.tvBlacklist = null;

        tvBlacklistView.setOnClickListener(null);
        tvBlacklistView = null;
    }
}
