/*
 * Binds the login screen's views to fields of a LoginPhoneCodeActivity and sends clicks on nine of
 * them to the activity's single onClick(View) handler, following ButterKnife's Unbinder contract.
 * The constructor finds each view under a root view, casts it to the field's type and stores it on
 * the activity. For each clickable view it also keeps the view in a private field, so unbind can
 * detach the listener later. Each listener wraps the activity callback between instrumentation
 * enter and exit calls. unbind must be called at most once after construction, and it clears the
 * activity's fields, the listeners and this object's own references.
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

public class LoginPhoneCodeActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets this to null, and that is how a second
   * unbind call is detected.
   */
  private LoginPhoneCodeActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners. unbind nulls the
   * activity's own fields before it reaches the listeners, so these separate references are still
   * needed at that point.
   */
  private View btnCloseView;
  private View tvCountryCodeView;
  private View btnAuthCodeView;
  private View tvAgreement1View;
  private View tvAgreement3View;
  private View btnDoneView;
  private View btnQQView;
  private View btnWechatView;
  private View btnZhihuView;

  @UiThread
  public LoginPhoneCodeActivity_ViewBinding(LoginPhoneCodeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set; otherwise the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPhoneCodeActivity_ViewBinding(final LoginPhoneCodeActivity target, View source) {
    this.target = target;

    // Scratch variable that is reused for each clickable view through lookup, cast and listener
    // registration.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing
    // from source or the view is not an ImageView. A layout that drops an id therefore fails here
    // at bind time instead of leaving a null field.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    // The description names both the field and the method, so an error for a missing view says
    // which binding and which handler needed it.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    btnCloseView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // has finished handling the current one, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The enter and exit calls bracket the activity callback; if target.onClick throws, the
        // exit call is not reached.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Every clickable view shares this one handler, so the activity must tell them apart by
        // v.getId().
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", ConstraintLayout.class);
    target.tvLoginTip = Utils.findRequiredViewAsType(source, R.id.tvLoginTip, "field 'tvLoginTip'", TextView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.vPhoneBg = Utils.findRequiredView(source, R.id.vPhoneBg, "field 'vPhoneBg'");
    view = Utils.findRequiredView(source, R.id.tvCountryCode, "field 'tvCountryCode' and method 'onClick'");
    target.tvCountryCode = Utils.castView(view, R.id.tvCountryCode, "field 'tvCountryCode'", TextView.class);
    tvCountryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The view under this id must be the custom ClearEditText, not a plain EditText, or the cast
    // throws.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", ClearEditText.class);
    target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layoutPhone, "field 'layoutPhone'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAuthCode, "field 'btnAuthCode' and method 'onClick'");
    target.btnAuthCode = Utils.castView(view, R.id.btnAuthCode, "field 'btnAuthCode'", Button.class);
    btnAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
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
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // tvAgreement2 gets no click listener, unlike tvAgreement1 and tvAgreement3, so taps on it
    // reach no handler from this binding.
    target.tvAgreement2 = Utils.findRequiredViewAsType(source, R.id.tvAgreement2, "field 'tvAgreement2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement3, "field 'tvAgreement3' and method 'onClick'");
    target.tvAgreement3 = Utils.castView(view, R.id.tvAgreement3, "field 'tvAgreement3'", TextView.class);
    tvAgreement3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutAgreement = Utils.findRequiredViewAsType(source, R.id.layoutAgreement, "field 'layoutAgreement'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutOtherLogin = Utils.findRequiredViewAsType(source, R.id.layoutOtherLogin, "field 'layoutOtherLogin'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btnQQ, "field 'btnQQ' and method 'onClick'");
    target.btnQQ = Utils.castView(view, R.id.btnQQ, "field 'btnQQ'", Button.class);
    btnQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWechat, "field 'btnWechat' and method 'onClick'");
    target.btnWechat = Utils.castView(view, R.id.btnWechat, "field 'btnWechat'", Button.class);
    btnWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZhihu, "field 'btnZhihu' and method 'onClick'");
    target.btnZhihu = Utils.castView(view, R.id.btnZhihu, "field 'btnZhihu'", Button.class);
    btnZhihuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // If any lookup above throws, the fields bound before it stay set on the activity and no
    // Unbinder exists to clear them.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPhoneCodeActivity target = this.target;
    // The target field is the only state that records whether bindings were cleared, so a second
    // call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so if a later step throws, another call reports that
    // bindings are already cleared instead of running again.
    this.target = null;

    // Nulling the activity's fields lets the view hierarchy be garbage-collected even while the
    // activity object is still referenced elsewhere.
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
    target.btnQQ = null;
    target.btnWechat = null;
    target.btnZhihu = null;
    target.constraintLayout = null;

    // Each anonymous listener captures target, so removing it drops the view's path back to the
    // activity; the kept view reference is then released.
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
    btnQQView.setOnClickListener(null);
    btnQQView = null;
    btnWechatView.setOnClickListener(null);
    btnWechatView = null;
    btnZhihuView.setOnClickListener(null);
    btnZhihuView = null;
  }
}
