/*
 * Connects MedalDetailActivity's annotated fields to the views found under a root view and wires
 * taps on three of them to the activity's onClick, with instrumentation enter and exit marks
 * around each forwarded call. The one-argument constructor uses the window's decor view as that
 * root. unbind drops every reference to the views and detaches the three listeners, and it may
 * succeed only once, since the target is cleared first and a second call throws.
 */
package com.quavitor.chao.module.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class MedalDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is what makes a repeated unbind throw.
   */
  private MedalDetailActivity target;

  /**
   * Despite the names, these three keep the clickable views (view12 the root layout, view13
   * tvMedalRule, view14 btnWidget) so unbind can detach their listeners; they are unrelated to
   * target.view12 and target.view13.
   */
  private View view12;

  private View view13;

  private View view14;

  @UiThread
  public MedalDetailActivity_ViewBinding(MedalDetailActivity target) {
    // The decor view is searched for every id, so this must run after the activity's content view
    // is set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedalDetailActivity_ViewBinding(final MedalDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field when the id is absent, and
    // castView throws when the view has another type, so a layout change surfaces here rather than
    // as a later null.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", ConstraintLayout.class);
    view12 = view;
    // The debouncing listener ignores further taps until the pending one has been handled, which
    // keeps a double tap on btnWidget from sending two widget requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
	NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
	NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", Button.class);
    target.ivMedal = Utils.findRequiredViewAsType(source, R.id.ivMedal, "field 'ivMedal'", ImageView.class);
    target.ivMedalLock = Utils.findRequiredViewAsType(source, R.id.ivMedalLock, "field 'ivMedalLock'", ImageView.class);
    target.tvMedalName = Utils.findRequiredViewAsType(source, R.id.tvMedalName, "field 'tvMedalName'", TextView.class);
    target.tvMedalDes = Utils.findRequiredViewAsType(source, R.id.tvMedalDes, "field 'tvMedalDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMedalRule, "field 'tvMedalRule' and method 'onClick'");
    target.tvMedalRule = Utils.castView(view, R.id.tvMedalRule, "field 'tvMedalRule'", TextView.class);
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
	NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
	NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvWidgetPreview = Utils.findRequiredViewAsType(source, R.id.tvWidgetPreview, "field 'tvWidgetPreview'", TextView.class);
    // These two are bound as plain views with no listener; the activity only toggles their
    // visibility.
    target.view12 = Utils.findRequiredView(source, R.id.view12, "field 'view12'");
    target.view13 = Utils.findRequiredView(source, R.id.view13, "field 'view13'");
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.ivUserName = Utils.findRequiredViewAsType(source, R.id.ivUserName, "field 'ivUserName'", ImageView.class);
    target.ivMedalIcon = Utils.findRequiredViewAsType(source, R.id.ivMedalIcon, "field 'ivMedalIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnWidget, "field 'btnWidget' and method 'onClick'");
    target.btnWidget = Utils.castView(view, R.id.btnWidget, "field 'btnWidget'", Button.class);
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
	NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
	NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvAcquireTime = Utils.findRequiredViewAsType(source, R.id.tvAcquireTime, "field 'tvAcquireTime'", TextView.class);
  }

  /**
   * The target is read into a local and nulled before anything else, so a second call hits the
   * guard; then every bound field is cleared so the activity stops holding its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    MedalDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.btnClose = null;
    target.ivMedal = null;
    target.ivMedalLock = null;
    target.tvMedalName = null;
    target.tvMedalDes = null;
    target.tvMedalRule = null;
    target.tvWidgetPreview = null;
    target.view12 = null;
    target.view13 = null;
    target.tvUserName = null;
    target.ivUserName = null;
    target.ivMedalIcon = null;
    target.btnWidget = null;
    target.tvAcquireTime = null;

    // The anonymous listeners capture target, so removing them stops the three views from keeping
    // the activity reachable after unbind.
    view12.setOnClickListener(null);
    view12 = null;
    view13.setOnClickListener(null);
    view13 = null;
    view14.setOnClickListener(null);
    view14 = null;
  }
}
