/*
 * Binds the views of an AccountSecurityActivity layout into the activity's fields, and routes taps
 * on five row layouts to the activity's single onViewClicked method. The constructor looks up each
 * view by id under a root view. Utils fails on a missing id or a wrong view type, so the layout
 * must contain every listed id. Each clickable row is also kept in a private field so that unbind
 * can detach its listener. unbind clears the activity's fields and listeners, and it may run only
 * once per binding.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value marks the binding as cleared and
   * makes a second unbind throw.
   */
  private AccountSecurityActivity target;

  /**
   * The five ClickView fields keep the row views that received listeners, so unbind can remove
   * those listeners even after the activity's own fields are nulled.
   */
  private View layoutIDClickView;

  private View layoutPhoneClickView;

  private View layoutWechatClickView;

  private View layoutQQClickView;

  private View layoutZhihuClickView;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    // Searches the whole window decor view, so this must run after the activity's content view is
    // set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
    this.target = target;

    // The shared local is reused for each clickable row: it is found as a plain View, then cast
    // for the field, and the same instance gets the listener and is stored for unbind.
    View view;
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tvID, "field 'tvID'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutID, "field 'layoutID' and method 'onViewClicked'");
    target.layoutID = Utils.castView(view, R.id.layoutID, "field 'layoutID'", ConstraintLayout.class);
    layoutIDClickView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five rows call the same onViewClicked, so the activity must tell them apart by the
        // id of p0; the instrumentation enter and exit calls bracket that handler.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onViewClicked(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutPhone, "field 'layoutPhone' and method 'onViewClicked'");
    target.layoutPhone = Utils.castView(view, R.id.layoutPhone, "field 'layoutPhone'", ConstraintLayout.class);
    layoutPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onViewClicked(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tvWechat, "field 'tvWechat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutWechat, "field 'layoutWechat' and method 'onViewClicked'");
    target.layoutWechat = Utils.castView(view, R.id.layoutWechat, "field 'layoutWechat'", ConstraintLayout.class);
    layoutWechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onViewClicked(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tvQQ, "field 'tvQQ'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutQQ, "field 'layoutQQ' and method 'onViewClicked'");
    target.layoutQQ = Utils.castView(view, R.id.layoutQQ, "field 'layoutQQ'", ConstraintLayout.class);
    layoutQQClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onViewClicked(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvZhihu = Utils.findRequiredViewAsType(source, R.id.tvZhihu, "field 'tvZhihu'", TextView.class);
    // view6 is bound as a plain View, with no cast and no click listener.
    target.view6 = Utils.findRequiredView(source, R.id.view6, "field 'view6'");
    view = Utils.findRequiredView(source, R.id.layoutZhihu, "field 'layoutZhihu' and method 'onViewClicked'");
    target.layoutZhihu = Utils.castView(view, R.id.layoutZhihu, "field 'layoutZhihu'", ConstraintLayout.class);
    layoutZhihuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onViewClicked(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvID = null;
    target.layoutID = null;
    target.tvPhone = null;
    target.layoutPhone = null;
    target.tvWechat = null;
    target.layoutWechat = null;
    target.tvQQ = null;
    target.layoutQQ = null;
    target.tvZhihu = null;
    target.view6 = null;
    target.layoutZhihu = null;
    target.titleBar = null;
    target.mAppBarLayout = null;

    // Removing the listeners drops the rows' references to the anonymous listeners, each of which
    // captures the activity.
    layoutIDClickView.setOnClickListener(null);
    layoutIDClickView = null;
    layoutPhoneClickView.setOnClickListener(null);
    layoutPhoneClickView = null;
    layoutWechatClickView.setOnClickListener(null);
    layoutWechatClickView = null;
    layoutQQClickView.setOnClickListener(null);
    layoutQQClickView = null;
    layoutZhihuClickView.setOnClickListener(null);
    layoutZhihuClickView = null;
  }
}
