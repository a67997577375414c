/*
 * Binds SettingActivity's views and click handlers. The constructor looks up each view by id,
 * casts it and writes it into the activity's fields. For each clickable id, it installs a
 * debounced listener that calls onViewClicked between instrumentation enter and exit calls.
 * Clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind clears everything, and it can run only once: a second call throws
 * IllegalStateException.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the flag that bindings were already cleared.
   */
  private SettingActivity target;

  /**
   * These view references are kept only so unbind can remove the listeners; the activity has no
   * field for layoutQQGroup.
   */
  private View viewTvAccount;

  private View viewTvPrivacy;

  private View viewTvWaterMark;

  private View viewTvCommunityRules;

  private View viewTvAgreement;

  private View viewTvAbout;

  private View viewBtnLogout;

  private View viewLayoutQQGroup;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so ids are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field and method
    // involved; castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tvAccount, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tvAccount, "field 'tvAccount'", TextView.class);
    viewTvAccount = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable task runs on the main
    // thread, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The enter and exit calls bracket onViewClicked, so the instrumentation times the handler
        // itself.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "field 'tvPrivacy' and method 'onViewClicked'");
    target.tvPrivacy = Utils.castView(view, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    viewTvPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWaterMark, "field 'tvWaterMark' and method 'onViewClicked'");
    target.tvWaterMark = Utils.castView(view, R.id.tvWaterMark, "field 'tvWaterMark'", TextView.class);
    viewTvWaterMark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCommunityRules, "field 'tvCommunityRules' and method 'onViewClicked'");
    target.tvCommunityRules = Utils.castView(view, R.id.tvCommunityRules, "field 'tvCommunityRules'", TextView.class);
    viewTvCommunityRules = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    viewTvAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAbout, "field 'tvAbout' and method 'onViewClicked'");
    target.tvAbout = Utils.castView(view, R.id.tvAbout, "field 'tvAbout'", TextView.class);
    viewTvAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // tvFeedback is bound only as a field; no listener is installed for it here.
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tvFeedback, "field 'tvFeedback'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onViewClicked'");
    target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", Button.class);
    viewBtnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tvCurrentVersion, "field 'tvCurrentVersion'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    // Bound as a plain View because the badge is only shown or hidden.
    target.badge = Utils.findRequiredView(source, R.id.badge, "field 'badge'");
    // This view gets a listener but no activity field, so the error message mentions only the
    // method.
    view = Utils.findRequiredView(source, R.id.layoutQQGroup, "method 'onViewClicked'");
    viewLayoutQQGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated unbind fails at the guard above.
    this.target = null;

    target.tvAccount = null;
    target.tvPrivacy = null;
    target.tvWaterMark = null;
    target.tvCommunityRules = null;
    target.tvAgreement = null;
    target.tvAbout = null;
    target.tvFeedback = null;
    target.btnLogout = null;
    target.tvCurrentVersion = null;
    target.titleBar = null;
    target.badge = null;

    // Removing the listeners stops the views from holding this binding and, through it, the
    // activity.
    viewTvAccount.setOnClickListener(null);
    viewTvAccount = null;
    viewTvPrivacy.setOnClickListener(null);
    viewTvPrivacy = null;
    viewTvWaterMark.setOnClickListener(null);
    viewTvWaterMark = null;
    viewTvCommunityRules.setOnClickListener(null);
    viewTvCommunityRules = null;
    viewTvAgreement.setOnClickListener(null);
    viewTvAgreement = null;
    viewTvAbout.setOnClickListener(null);
    viewTvAbout = null;
    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;
    viewLayoutQQGroup.setOnClickListener(null);
    viewLayoutQQGroup = null;
  }
}
