/*
 * Binds RecommendContactFragment's views from a root view, wires the back button, and undoes both
 * on unbind. The constructor looks up each required view by id; when a view is missing or of the
 * wrong type, the lookup fails with the quoted field name in its message. Back-button clicks go
 * through a debouncing listener to target.onClick(). unbind clears each bound field and the stored
 * listener, and it may run only once.
 */
package com.quavitor.chao.module.member.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;

public class RecommendContactFragment_ViewBinding implements Unbinder {
  private RecommendContactFragment target;

  /**
   * Kept so that unbind can still remove the click listener after the fragment's ibBack field has
   * been set to null.
   */
  private View view2131296529;

  @UiThread
  public RecommendContactFragment_ViewBinding(final RecommendContactFragment target, View source) {
    this.target = target;

    View view;
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.layoutDotContainer = Utils.findRequiredViewAsType(source, R.id.layoutDotContainer, "field 'layoutDotContainer'", LinearLayout.class);
    // Fetched as a plain View first, so the same view can be cast into ibBack and also kept for
    // the listener.
    view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onClick'");
    target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    view2131296529 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls onClick once.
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
    RecommendContactFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartTabLayout = null;
    target.mViewPager = null;
    target.layoutDotContainer = null;
    target.ibBack = null;

    view2131296529.setOnClickListener(null);
    view2131296529 = null;
  }
}
