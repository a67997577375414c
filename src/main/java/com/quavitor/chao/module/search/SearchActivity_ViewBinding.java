/*
 * Binds SearchActivity's view fields and click handlers to views found under a root view, and
 * undoes this in unbind. The one-argument constructor uses the window's decor view as that root.
 * Each required lookup fails with an error naming the field or method when the view is missing or
 * has the wrong type. btnCancel and ibClear both call the activity's onClick through a debouncing
 * listener wrapped in NBS instrumentation. Both clicked views are kept so unbind can detach their
 * listeners.
 */
package com.quavitor.chao.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.edit.ClearEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private SearchActivity target;

  /**
   * The btnCancel view, kept so unbind can remove its click listener.
   */
  private View view2131296345;

  /**
   * The ibClear view, kept for the same reason; it has no field on the activity.
   */
  private View view2131296530;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
    // The description string names both the field and the method, and it appears in the error if
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    view2131296345 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // These enter and exit calls wrap target.onClick, which makes the same pair of calls again
        // inside.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagFlowLayout, "field 'tagFlowLayout'", TagFlowLayout.class);
    target.tagHistoryFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagHistoryFlowLayout, "field 'tagHistoryFlowLayout'", TagFlowLayout.class);
    target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layoutHistory, "field 'layoutHistory'", LinearLayout.class);
    target.layoutTrend = Utils.findRequiredViewAsType(source, R.id.layoutTrend, "field 'layoutTrend'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.layoutSuggest = Utils.findRequiredViewAsType(source, R.id.layoutSuggest, "field 'layoutSuggest'", LinearLayout.class);
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layoutTab, "field 'layoutTab'", LinearLayout.class);
    // Looked up only to attach the listener, since the activity declares no field for this view.
    view = Utils.findRequiredView(source, R.id.ibClear, "method 'onClick'");
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call to unbind hits the check above.
    this.target = null;

    target.etSearch = null;
    target.btnCancel = null;
    target.tagFlowLayout = null;
    target.tagHistoryFlowLayout = null;
    target.layoutHistory = null;
    target.layoutTrend = null;
    target.mRecyclerView = null;
    target.layoutSuggest = null;
    target.mSmartTabLayout = null;
    target.mViewPager = null;
    target.layoutTab = null;

    // Removing the listeners means the views no longer point to listeners that reach the unbound
    // activity.
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
  }
}
