/*
 * Connects ViewerVideoActivity's views and click handler for ButterKnife. The constructor finds
 * each required view under a root view, casts it, and stores it in the activity's field. For the
 * six clickable views it also keeps the view and installs a debouncing click listener that
 * forwards to the activity's onClick, wrapped in NBS click instrumentation. unbind() reverses
 * this: it nulls every field, detaches every listener, and refuses a second call.
 */
package com.quavitor.chao.module.viewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

import master.flame.danmaku.ui.widget.DanmakuView;

public class ViewerVideoActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null while bindings are live. unbind() sets it to null, which marks the bindings as
   * cleared.
   */
  private ViewerVideoActivity target;

  /**
   * Kept only so that unbind() can remove the click listeners installed in the constructor.
   */
  private View ibCloseView;
  private View viewSoundView;
  private View ibMenuView;
  private View ibListView;
  private View layoutInputView;
  private View ibLikeView;

  @UiThread
  public ViewerVideoActivity_ViewBinding(ViewerVideoActivity target) {
    // Defaults the search root to the window's decor view, so the activity's content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewerVideoActivity_ViewBinding(final ViewerVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.ibClose, "field 'ibClose' and method 'onClick'");
    target.ibClose = Utils.castView(view, R.id.ibClose, "field 'ibClose'", ImageButton.class);
    ibCloseView = view;
    // Repeated rapid clicks are suppressed by the debouncing base class. Since onClick makes its
    // own enter and exit calls, each click is reported to NBS twice, nested.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewSound, "field 'viewSound' and method 'onClick'");
    target.viewSound = Utils.castView(view, R.id.viewSound, "field 'viewSound'", LottieAnimationView.class);
    viewSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibMenu, "field 'ibMenu' and method 'onClick'");
    target.ibMenu = Utils.castView(view, R.id.ibMenu, "field 'ibMenu'", ImageButton.class);
    ibMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Views with no click handler are found and cast in one step.
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", ConstraintLayout.class);
    target.bottomProgressbar = Utils.findRequiredViewAsType(source, R.id.bottom_progressbar, "field 'bottomProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ibList, "field 'ibList' and method 'onClick'");
    target.ibList = Utils.castView(view, R.id.ibList, "field 'ibList'", ImageButton.class);
    ibListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput' and method 'onClick'");
    target.layoutInput = Utils.castView(view, R.id.layoutInput, "field 'layoutInput'", RelativeLayout.class);
    layoutInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibLike, "field 'ibLike' and method 'onClick'");
    target.ibLike = Utils.castView(view, R.id.ibLike, "field 'ibLike'", ImageButton.class);
    ibLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0,this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'layoutBottom'", LinearLayout.class);
    target.activityDetailPlayer = Utils.findRequiredViewAsType(source, R.id.activity_detail_player, "field 'activityDetailPlayer'", RelativeLayout.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.mDanmakuView, "field 'mDanmakuView'", DanmakuView.class);
  }

  /**
   * Clears target first, so a second call hits the null check and throws instead of unbinding
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ViewerVideoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ibClose = null;
    target.viewSound = null;
    target.ibMenu = null;
    target.layoutTop = null;
    target.bottomProgressbar = null;
    target.ibList = null;
    target.etInput = null;
    target.layoutInput = null;
    target.ibLike = null;
    target.layoutBottom = null;
    target.activityDetailPlayer = null;
    target.mDanmakuView = null;

    // Removing each listener drops the anonymous class's reference to the activity along with the
    // stored view.
    ibCloseView.setOnClickListener(null);
    ibCloseView = null;
    viewSoundView.setOnClickListener(null);
    viewSoundView = null;
    ibMenuView.setOnClickListener(null);
    ibMenuView = null;
    ibListView.setOnClickListener(null);
    ibListView = null;
    layoutInputView.setOnClickListener(null);
    layoutInputView = null;
    ibLikeView.setOnClickListener(null);
    ibLikeView = null;
  }
}
