/*
 * Connects AboutActivity's ivLogo view to its onClick method and detaches it again on unbind. The
 * constructors look up the view, keep a reference and set a debounced listener. unbind clears the
 * listener and both references, and it may be called only once.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;
    private View ivLogo;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the root for the view lookup.
        this(target,target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if ivLogo is absent from the layout, and the description string
        // names the bound method in that error.
        view = Utils.findRequiredView(source, R.id.ivLogo, "method 'onClick'");
        ivLogo = view;
        // The debouncing listener drops rapid repeat clicks, and the instrumentation calls wrap
        // each click that does reach target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind fails at once, because target has already been set to null.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The listener is removed and the references dropped, so the view no longer holds the
        // activity through this binding.
        ivLogo.setOnClickListener(null);
        ivLogo = null;
    }
}
