/*
 * Wires SearchTagFragment's annotated fields to views in the inflated layout and routes cancel
 * clicks to its onClick, then undoes all of it in unbind. Each lookup is required, so a layout
 * missing one of these ids fails while binding instead of leaving a null field that breaks later.
 */
package com.quavitor.chao.module.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.edit.ClearEditText;

public class SearchTagFragment_ViewBinding implements Unbinder {
  private SearchTagFragment target;

  /**
   * Kept here so unbind can still detach the click listener after the target's own field has been
   * cleared.
   */
  private View btnCancelView;

  @UiThread
  public SearchTagFragment_ViewBinding(final SearchTagFragment target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    // The debouncing listener drops rapid repeat clicks; the enter and exit calls bracket onClick
    // for click instrumentation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView, this);
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTagFragment target = this.target;
    // Because the first unbind nulls target, a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.btnCancel = null;
    target.mSmartTabLayout = null;
    target.mViewPager = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
