/*
 * Connects LoginActivity's six bound fields to views found under a root view. Close, skip,
 * more-login and WeChat each get a debounced listener that forwards to onClick, which picks the
 * action by view id. The logo and video are looked up only. unbind() clears the fields and
 * detaches the four listeners, and calling it twice throws.
 */
package com.quavitor.chao.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnCloseClickView;

  private View tvSkipClickView;

  private View tvMoreLoginClickView;

  private View tvWechatClickView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the layout must be set before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.vvBg = Utils.findRequiredViewAsType(source, R.id.vvBg, "field 'vvBg'", VideoView.class);
    // The message names both the field and the onClick method, so a missing view reports both in
    // its error.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    btnCloseClickView = view;
    // The debouncing listener drops rapid repeat taps, which keeps a double tap from sending two
    // WeChat requests or opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
            NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
            NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    tvSkipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
            NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
            NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMoreLogin, "field 'tvMoreLogin' and method 'onClick'");
    target.tvMoreLogin = Utils.castView(view, R.id.tvMoreLogin, "field 'tvMoreLogin'", TextView.class);
    tvMoreLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
            NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
            NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The logo is only looked up; no click listener is attached to it.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvWechat, "field 'tvWechat' and method 'onClick'");
    target.tvWechat = Utils.castView(view, R.id.tvWechat, "field 'tvWechat'", TextView.class);
    tvWechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
            NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
            NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of detaching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvBg = null;
    target.btnClose = null;
    target.tvSkip = null;
    target.tvMoreLogin = null;
    target.ivLogo = null;
    target.tvWechat = null;

    // The stored click views let unbind detach each listener, so the views no longer hold a
    // reference to the activity.
    btnCloseClickView.setOnClickListener(null);
    btnCloseClickView = null;
    tvSkipClickView.setOnClickListener(null);
    tvSkipClickView = null;
    tvMoreLoginClickView.setOnClickListener(null);
    tvMoreLoginClickView = null;
    tvWechatClickView.setOnClickListener(null);
    tvWechatClickView = null;
  }
}
