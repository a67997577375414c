/*
 * Wires EditorPhotoActivity's @BindView fields and its @OnClick handler. The constructor finds
 * each view by id in a source view, casts it and assigns it to the target. ibClose and btnDone
 * also get debounced listeners that call the activity's onClick with the clicked view. unbind may
 * run once; it nulls the four fields and removes both listeners.
 */
package com.quavitor.chao.module.editor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.viewpager.NoScrollViewPager;

public class EditorPhotoActivity_ViewBinding implements Unbinder {
  private EditorPhotoActivity target;

  /**
   * Kept so unbind can detach the listener after target.ibClose has been nulled.
   */
  private View ibCloseClickedView;

  private View btnDoneClickedView;

  @UiThread
  public EditorPhotoActivity_ViewBinding(EditorPhotoActivity target) {
    // Uses the decor view, so binding must happen after the activity's layout is set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditorPhotoActivity_ViewBinding(final EditorPhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibClose, "field 'ibClose' and method 'onClick'");
    target.ibClose = Utils.castView(view, R.id.ibClose, "field 'ibClose'", ImageButton.class);
    ibCloseClickedView = view;
    // Both listeners call the same onClick(View), which switches on the view id to tell close from
    // done.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
    btnDoneClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Neither the tab strip nor the pager gets a listener here, so neither needs a reference kept
    // for unbind.
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorPhotoActivity target = this.target;
    // A second call throws here instead of failing on the already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibClose = null;
    target.btnDone = null;
    target.mSmartTabLayout = null;
    target.mViewPager = null;

    // Removing the listeners drops their captured reference to the activity.
    ibCloseClickedView.setOnClickListener(null);
    ibCloseClickedView = null;
    btnDoneClickedView.setOnClickListener(null);
    btnDoneClickedView = null;
  }
}
