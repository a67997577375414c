/*
 * Binds ViewerActivity's layout views into the activity's fields with ButterKnife and routes
 * clicks on six of them to the activity's single onClick handler. The constructor looks up each id
 * once under the given root view, so the activity's layout must already be set. unbind reverses
 * the binding: it clears every field, detaches the six click listeners and marks the binding as
 * used, so it may be called only once.
 */
package com.quavitor.chao.module.viewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.module.viewer.view.HackyViewPager;

import master.flame.danmaku.ui.widget.DanmakuView;

public class ViewerActivity_ViewBinding implements Unbinder {
  private ViewerActivity target;

  /**
   * The six View fields below hold only the clickable views, so that unbind can remove their
   * listeners. Views bound without a listener are stored only on the target.
   */
  private View ivAvatarView;

  private View tvNameView;

  private View ibMenuView;

  private View ibListView;

  private View layoutInputView;

  private View ibLikeView;

  @UiThread
  public ViewerActivity_ViewBinding(ViewerActivity target) {
    // With no explicit root, lookups run under the window's decor view, so the whole activity
    // hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewerActivity_ViewBinding(final ViewerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, and the quoted text names the
    // field and method in that error. A layout without ivAvatar therefore fails here, at bind
    // time, not on first use.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
    // castView checks that the found view is a BGABadgeMyImageView and throws with the same kind
    // of message if it is not.
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", BGABadgeMyImageView.class);
    ivAvatarView = view;
    // The debouncing listener lets one click through and drops further clicks on any bound view
    // until it re-enables on the next main-thread pass, so quick double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The enter and exit calls bracket the real handler so the instrumentation library can
        // record the click event around it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // All six clickable views call the same target.onClick, so that method must tell them
        // apart by the clicked view's id.
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // ivMedal has no click handler, so findRequiredViewAsType does the lookup and the type check
    // in one call and keeps no local reference.
    target.ivMedal = Utils.findRequiredViewAsType(source, R.id.ivMedal, "field 'ivMedal'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ibMenu, "field 'ibMenu' and method 'onClick'");
    target.ibMenu = Utils.castView(view, R.id.ibMenu, "field 'ibMenu'", ImageButton.class);
    ibMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    target.btnShowOrigin = Utils.findRequiredViewAsType(source, R.id.btn_show_origin, "field 'btnShowOrigin'", Button.class);
    target.fmImageShowOriginContainer = Utils.findRequiredViewAsType(source, R.id.fm_image_show_origin_container, "field 'fmImageShowOriginContainer'", FrameLayout.class);
    target.fmCenterProgressContainer = Utils.findRequiredViewAsType(source, R.id.fm_center_progress_container, "field 'fmCenterProgressContainer'", FrameLayout.class);
    target.imgCloseButton = Utils.findRequiredViewAsType(source, R.id.imgCloseButton, "field 'imgCloseButton'", ImageView.class);
    target.imgDownload = Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", HackyViewPager.class);
    view = Utils.findRequiredView(source, R.id.ibList, "field 'ibList' and method 'onClick'");
    target.ibList = Utils.castView(view, R.id.ibList, "field 'ibList'", ImageButton.class);
    ibListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // etInput is bound as a TextView, so the activity's field needs only TextView's type even if
    // the layout declares a subclass.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", TextView.class);
    // layoutInput is a RelativeLayout, yet it also receives the shared click handler, so taps
    // anywhere on that container go to onClick.
    view = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput' and method 'onClick'");
    target.layoutInput = Utils.castView(view, R.id.layoutInput, "field 'layoutInput'", RelativeLayout.class);
    layoutInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibLike, "field 'ibLike' and method 'onClick'");
    target.ibLike = Utils.castView(view, R.id.ibLike, "field 'ibLike'", ImageButton.class);
    ibLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", ConstraintLayout.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'layoutBottom'", LinearLayout.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.mDanmakuView, "field 'mDanmakuView'", DanmakuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the field is cleared, so the fields below can still be
    // reset through it.
    ViewerActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.ivMedal = null;
    target.ibMenu = null;
    target.tvIndicator = null;
    target.btnShowOrigin = null;
    target.fmImageShowOriginContainer = null;
    target.fmCenterProgressContainer = null;
    target.imgCloseButton = null;
    target.imgDownload = null;
    target.rootView = null;
    target.viewPager = null;
    target.ibList = null;
    target.etInput = null;
    target.layoutInput = null;
    target.ibLike = null;
    target.layoutTop = null;
    target.layoutBottom = null;
    target.mDanmakuView = null;

    // Setting each listener to null drops the anonymous listener, which holds the activity through
    // the captured target, so the views no longer keep the activity reachable.
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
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
