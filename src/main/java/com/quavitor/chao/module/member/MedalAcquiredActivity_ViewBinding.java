/*
 * Connects MedalAcquiredActivity's annotated fields and click handler to its layout. The
 * constructor finds each view under the given root, casts it to the field's type and assigns it.
 * It also gives btnClose and btnWidget a debouncing listener that forwards to the activity's
 * onClick. unbind reverses all of this once, clearing the fields and both listeners; a second call
 * throws.
 */
package com.quavitor.chao.module.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class MedalAcquiredActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the marker that the bindings are already cleared.
   */
  private MedalAcquiredActivity target;

  /**
   * The two button views are kept only so unbind can detach their click listeners.
   */
  private View btnCloseView;
  private View btnWidgetView;

  @UiThread
  public MedalAcquiredActivity_ViewBinding(MedalAcquiredActivity target) {
    // With no explicit root, lookups start at the window's decor view, so the activity's content
    // must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedalAcquiredActivity_ViewBinding(final MedalAcquiredActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the message names the field and method
    // from this description; castView throws if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    btnCloseView = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables it, so a fast
    // double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick also reports enter and exit to the NBS agent, so each click is
        // bracketed both here and inside onClick.
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.ivMedal = Utils.findRequiredViewAsType(source, R.id.ivMedal, "field 'ivMedal'", ImageView.class);
    target.ivMedalLock = Utils.findRequiredViewAsType(source, R.id.ivMedalLock, "field 'ivMedalLock'", ImageView.class);
    target.tvMedalName = Utils.findRequiredViewAsType(source, R.id.tvMedalName, "field 'tvMedalName'", TextView.class);
    target.tvMedalDes = Utils.findRequiredViewAsType(source, R.id.tvMedalDes, "field 'tvMedalDes'", TextView.class);
    target.tvMedalRule = Utils.findRequiredViewAsType(source, R.id.tvMedalRule, "field 'tvMedalRule'", TextView.class);
    target.tvWidgetPreview = Utils.findRequiredViewAsType(source, R.id.tvWidgetPreview, "field 'tvWidgetPreview'", TextView.class);
    // view12 and view13 are plain View fields, so no cast is needed.
    target.view12 = Utils.findRequiredView(source, R.id.view12, "field 'view12'");
    target.view13 = Utils.findRequiredView(source, R.id.view13, "field 'view13'");
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.ivUserName = Utils.findRequiredViewAsType(source, R.id.ivUserName, "field 'ivUserName'", ImageView.class);
    target.ivMedalIcon = Utils.findRequiredViewAsType(source, R.id.ivMedalIcon, "field 'ivMedalIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnWidget, "field 'btnWidget' and method 'onClick'");
    target.btnWidget = Utils.castView(view, R.id.btnWidget, "field 'btnWidget'", Button.class);
    btnWidgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvAcquireTime = Utils.findRequiredViewAsType(source, R.id.tvAcquireTime, "field 'tvAcquireTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalAcquiredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated unbind fails the check above instead of touching
    // the activity twice.
    this.target = null;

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

    // Detaching the listeners keeps a late click from calling onClick on an activity whose view
    // fields are now null.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnWidgetView.setOnClickListener(null);
    btnWidgetView = null;
  }
}
