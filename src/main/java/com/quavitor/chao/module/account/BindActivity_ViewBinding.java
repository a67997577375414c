/*
 * Connects BindActivity's annotated view fields to views under a root view and routes their clicks
 * to its onClick. The constructor looks up each view by ID, casts it to its field's type and
 * attaches debounced listeners to the six clickable ones, keeping those views in its own fields.
 * unbind later clears every activity field and those listeners, and may run only once per
 * instance.
 */
package com.quavitor.chao.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.edit.ClearEditText;

public class BindActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterward marks the binding as cleared.
   */
  private BindActivity target;

  /**
   * These six fields keep the clickable views so unbind can detach their listeners after the
   * activity's own fields are nulled.
   */
  private View btnCloseView;

  private View tvCountryCodeView;

  private View btnAuthCodeView;

  private View tvAgreement1View;

  private View tvAgreement3View;

  private View btnDoneView;

  @UiThread
  public BindActivity_ViewBinding(BindActivity target) {
    // Uses the window's decor view as the root, so each ID is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its ID is absent under source, and the description string names
   * the field in that error. A wrong view type also fails here, so a layout change that drops or
   * retypes a view fails at bind time, not on first use.
   */
  @UiThread
  public BindActivity_ViewBinding(final BindActivity target, View source) {
    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    // Clickable views are found untyped first, so the same View can be cast into the field, saved
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    btnCloseView = view;
    // The debouncing listener ignores clicks that follow too closely on an accepted one, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Click reporting wraps the forwarded call; BindActivity.onClick adds its own reporting
        // inside.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", ConstraintLayout.class);
    target.tvLoginTip = Utils.findRequiredViewAsType(source, R.id.tvLoginTip, "field 'tvLoginTip'", TextView.class);
    // vPhoneBg and vAuthCode are plain View fields, so they need no cast.
    target.vPhoneBg = Utils.findRequiredView(source, R.id.vPhoneBg, "field 'vPhoneBg'");
    view = Utils.findRequiredView(source, R.id.tvCountryCode, "field 'tvCountryCode' and method 'onClick'");
    target.tvCountryCode = Utils.castView(view, R.id.tvCountryCode, "field 'tvCountryCode'", TextView.class);
    tvCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", ClearEditText.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layoutPhone, "field 'layoutPhone'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAuthCode, "field 'btnAuthCode' and method 'onClick'");
    target.btnAuthCode = Utils.castView(view, R.id.btnAuthCode, "field 'btnAuthCode'", Button.class);
    btnAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.vAuthCode = Utils.findRequiredView(source, R.id.vAuthCode, "field 'vAuthCode'");
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.etAuthCode, "field 'etAuthCode'", EditText.class);
    target.layoutAuthCode = Utils.findRequiredViewAsType(source, R.id.layoutAuthCode, "field 'layoutAuthCode'", ConstraintLayout.class);
    target.tvAgreementTip = Utils.findRequiredViewAsType(source, R.id.tvAgreementTip, "field 'tvAgreementTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement1, "field 'tvAgreement1' and method 'onClick'");
    target.tvAgreement1 = Utils.castView(view, R.id.tvAgreement1, "field 'tvAgreement1'", TextView.class);
    tvAgreement1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvAgreement2 = Utils.findRequiredViewAsType(source, R.id.tvAgreement2, "field 'tvAgreement2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement3, "field 'tvAgreement3' and method 'onClick'");
    target.tvAgreement3 = Utils.castView(view, R.id.tvAgreement3, "field 'tvAgreement3'", TextView.class);
    tvAgreement3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutAgreement = Utils.findRequiredViewAsType(source, R.id.layoutAgreement, "field 'layoutAgreement'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutOtherLogin = Utils.findRequiredViewAsType(source, R.id.layoutOtherLogin, "field 'layoutOtherLogin'", ConstraintLayout.class);
    target.btnWechat = Utils.findRequiredViewAsType(source, R.id.btnWechat, "field 'btnWechat'", Button.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
  }

  /**
   * Nulls target before touching anything, so a second call throws instead of clearing twice. Then
   * it empties the activity's view fields and removes the six listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    BindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.btnClose = null;
    target.tvDes = null;
    target.layoutHeader = null;
    target.tvLoginTip = null;
    target.vPhoneBg = null;
    target.tvCountryCode = null;
    target.etPhone = null;
    target.layoutPhone = null;
    target.btnAuthCode = null;
    target.vAuthCode = null;
    target.etAuthCode = null;
    target.layoutAuthCode = null;
    target.tvAgreementTip = null;
    target.tvAgreement1 = null;
    target.tvAgreement2 = null;
    target.tvAgreement3 = null;
    target.layoutAgreement = null;
    target.btnDone = null;
    target.layoutOtherLogin = null;
    target.btnWechat = null;
    target.constraintLayout = null;

    // Removing each listener drops the anonymous class that holds the target, and nulling the
    // saved view releases it.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvCountryCodeView.setOnClickListener(null);
    tvCountryCodeView = null;
    btnAuthCodeView.setOnClickListener(null);
    btnAuthCodeView = null;
    tvAgreement1View.setOnClickListener(null);
    tvAgreement1View = null;
    tvAgreement3View.setOnClickListener(null);
    tvAgreement3View = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
  }
}
