/*
 * Connects the fragment's ButterKnife fields to views in its layout and routes watermark button
 * taps to the fragment's onClick. Each tap goes through a debouncing listener wrapped in
 * NBSActionInstrumentation enter and exit calls. unbind clears the fields and the listener, and
 * calling it a second time throws.
 */
package com.quavitor.chao.module.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.viewpager.NoScrollViewPager;

public class EditorSingleCardFragment_ViewBinding implements Unbinder {
  private EditorSingleCardFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's field has been cleared.
   */
  private View btnWatermarkView;

  @UiThread
  public EditorSingleCardFragment_ViewBinding(final EditorSingleCardFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
    target.rvPreview = Utils.findRequiredViewAsType(source, R.id.rvPreview, "field 'rvPreview'", RecyclerView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnWatermark, "field 'btnWatermark' and method 'onClick'");
    target.btnWatermark = Utils.castView(view, R.id.btnWatermark, "field 'btnWatermark'", Button.class);
    btnWatermarkView = view;
    // The debouncing listener drops rapid repeat taps before they reach target.onClick.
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
    EditorSingleCardFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.rvPreview = null;
    target.tvPreview = null;
    target.btnWatermark = null;

    btnWatermarkView.setOnClickListener(null);
    btnWatermarkView = null;
  }
}
