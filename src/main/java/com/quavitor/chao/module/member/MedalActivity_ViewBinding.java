/*
 * Binds MedalActivity's counter text, both grids and the title bar, and sends clicks on the rule
 * text to the activity's onClick. The rule text has no field of its own, so this class keeps the
 * only reference to it. unbind uses that reference to detach the listener, clears the fields once,
 * and throws on a second call.
 */
package com.quavitor.chao.module.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class MedalActivity_ViewBinding implements Unbinder {
  private MedalActivity target;

  private View tvMedalRuleView;

  @UiThread
  public MedalActivity_ViewBinding(MedalActivity target) {
    // With no explicit root, lookups start at the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedalActivity_ViewBinding(final MedalActivity target, View source) {
    this.target = target;

    View view;
    target.tvAdvance = Utils.findRequiredViewAsType(source, R.id.tvAdvance, "field 'tvAdvance'", TextView.class);
    target.rvAdvance = Utils.findRequiredViewAsType(source, R.id.rvAdvance, "field 'rvAdvance'", RecyclerView.class);
    target.rvEgg = Utils.findRequiredViewAsType(source, R.id.rvEgg, "field 'rvEgg'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    // Bound for its click only, so the description names just the method; it appears in the
    // exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.tvMedalRule, "method 'onClick'");
    tvMedalRuleView = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables it, so a double
    // tap opens the rule page once.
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
    MedalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails the check above.
    this.target = null;

    target.tvAdvance = null;
    target.rvAdvance = null;
    target.rvEgg = null;
    target.titleBar = null;

    tvMedalRuleView.setOnClickListener(null);
    tvMedalRuleView = null;
  }
}
