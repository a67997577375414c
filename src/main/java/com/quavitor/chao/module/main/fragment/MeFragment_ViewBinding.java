/*
 * Finds the Me page's header, title bar, pager and tabs in the root view and writes each one into
 * the matching MeFragment field. Nine of those views also get a debounced click listener that
 * forwards to MeFragment.onClick, wrapped in the NBS instrumentation enter and exit calls, and the
 * fragment tells them apart by view id. This object keeps those nine views in its own fields so
 * that unbind can remove their listeners later. unbind clears every bound field, then the
 * listeners, and throws if it is called a second time.
 */
package com.quavitor.chao.module.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;

/**
 * Binds the profile header, title bar and tabs, and routes the click-bound views to
 * MeFragment.onClick.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null here to detect a second call.
   */
  private MeFragment target;

  /**
   * This field and the eight below hold the click-bound views, kept apart from target's fields so
   * unbind can still reach them after it has nulled those.
   */
  private View viewTvFollow;

  private View viewTvFans;

  private View viewIbMore;

  private View viewBtnSettings;

  private View viewTvFollowCount;

  private View viewIvAvatar;

  private View viewTvFansCount;

  private View viewBtnEdit;

  private View viewIvDefaultMedal;

  /**
   * Any missing or wrongly typed view throws IllegalStateException, and the fields assigned before
   * it stay set; the lookup order decides only which view is reported first.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for every click-bound view: it carries the untyped view from the lookup through the
    // cast into the field and on to the listener setup.
    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.mCollapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tvNameTitle, "field 'tvNameTitle'", TextView.class);
    // The view is looked up untyped first so the same instance can both be cast into the field and
    // receive the listener; castView throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tvFollow, "field 'tvFollow' and method 'onClick'");
    target.tvFollow = Utils.castView(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    viewTvFollow = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Enter and exit bracket the forwarded call to MeFragment.onClick, passing it the clicked
        // view and this listener.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // tvFans goes through the same lookup, cast and listener sequence as tvFollow, and so does
    // every click-bound view below.
    view = Utils.findRequiredView(source, R.id.tvFans, "field 'tvFans' and method 'onClick'");
    target.tvFans = Utils.castView(view, R.id.tvFans, "field 'tvFans'", TextView.class);
    viewTvFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // ibBack gets no listener here; MeThirdFragment installs its own back handler on it.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ibMore, "field 'ibMore' and method 'onClick'");
    target.ibMore = Utils.castView(view, R.id.ibMore, "field 'ibMore'", ImageButton.class);
    viewIbMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Plain lookups like this one only set the field; they add no listener and are not kept in
    // this object.
    target.ivAvatarTitle = Utils.findRequiredViewAsType(source, R.id.ivAvatarTitle, "field 'ivAvatarTitle'", ImageView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSettings, "field 'btnSettings' and method 'onClick'");
    target.btnSettings = Utils.castView(view, R.id.btnSettings, "field 'btnSettings'", Button.class);
    viewBtnSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // badge is bound as a plain View, so a view of any type with this id is accepted.
    target.badge = Utils.findRequiredView(source, R.id.badge, "field 'badge'");
    target.tvFeatured = Utils.findRequiredViewAsType(source, R.id.tvFeatured, "field 'tvFeatured'", TextView.class);
    target.layoutMedal = Utils.findRequiredViewAsType(source, R.id.layoutMedal, "field 'layoutMedal'", ConstraintLayout.class);
    target.rvMedal = Utils.findRequiredViewAsType(source, R.id.rvMedal, "field 'rvMedal'", RecyclerView.class);
    // Both the count and its label (tvFollow) reach the same onClick; the fragment distinguishes
    // them by id, as MeThirdFragment does when it groups the four follow and fan ids.
    view = Utils.findRequiredView(source, R.id.tvFollowCount, "field 'tvFollowCount' and method 'onClick'");
    target.tvFollowCount = Utils.castView(view, R.id.tvFollowCount, "field 'tvFollowCount'", TextView.class);
    viewTvFollowCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutSettings = Utils.findRequiredViewAsType(source, R.id.layoutSettings, "field 'layoutSettings'", RelativeLayout.class);
    // Same steps as tvFollow: untyped lookup, a cast to ImageView, then the shared forwarding
    // listener.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    viewIvAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvIdTitle = Utils.findRequiredViewAsType(source, R.id.tvIdTitle, "field 'tvIdTitle'", TextView.class);
    target.ivFeatured = Utils.findRequiredViewAsType(source, R.id.ivFeatured, "field 'ivFeatured'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tvConstellation, "field 'tvConstellation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFansCount, "field 'tvFansCount' and method 'onClick'");
    target.tvFansCount = Utils.castView(view, R.id.tvFansCount, "field 'tvFansCount'", TextView.class);
    viewTvFansCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onClick'");
    target.btnEdit = Utils.castView(view, R.id.btnEdit, "field 'btnEdit'", Button.class);
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDefaultMedal, "field 'ivDefaultMedal' and method 'onClick'");
    target.ivDefaultMedal = Utils.castView(view, R.id.ivDefaultMedal, "field 'ivDefaultMedal'", ImageView.class);
    viewIvDefaultMedal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvMedalTips = Utils.findRequiredViewAsType(source, R.id.tvMedalTips, "field 'tvMedalTips'", TextView.class);
    target.layoutFollowCount = Utils.findRequiredViewAsType(source, R.id.layoutFollowCount, "field 'layoutFollowCount'", LinearLayout.class);
    target.ivNameMedal = Utils.findRequiredViewAsType(source, R.id.ivNameMedal, "field 'ivNameMedal'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws because target is already null, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that if a later step throws, a repeat call still reports the binding as
    // cleared.
    this.target = null;

    // After unbind, nulling every field means the fragment no longer holds the old views, and code
    // that reads them gets null.
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.tvNameTitle = null;
    target.tvFollow = null;
    target.tvFans = null;
    target.ibBack = null;
    target.ibMore = null;
    target.ivAvatarTitle = null;
    target.layoutTitle = null;
    target.mViewPager = null;
    target.mSmartTabLayout = null;
    target.btnSettings = null;
    target.badge = null;
    target.tvFeatured = null;
    target.layoutMedal = null;
    target.rvMedal = null;
    target.tvFollowCount = null;
    target.layoutSettings = null;
    target.ivAvatar = null;
    target.ivBg = null;
    target.tvName = null;
    target.tvIdTitle = null;
    target.ivFeatured = null;
    target.tvDesc = null;
    target.ivGender = null;
    target.tvConstellation = null;
    target.tvFansCount = null;
    target.btnEdit = null;
    target.ivDefaultMedal = null;
    target.tvMedalTips = null;
    target.layoutFollowCount = null;
    target.ivNameMedal = null;

    // Each listener captured target, so it is removed before the view reference is dropped;
    // otherwise a surviving view could still call onClick on a fragment whose fields are now null.
    viewTvFollow.setOnClickListener(null);
    viewTvFollow = null;
    viewTvFans.setOnClickListener(null);
    viewTvFans = null;
    viewIbMore.setOnClickListener(null);
    viewIbMore = null;
    viewBtnSettings.setOnClickListener(null);
    viewBtnSettings = null;
    viewTvFollowCount.setOnClickListener(null);
    viewTvFollowCount = null;
    viewIvAvatar.setOnClickListener(null);
    viewIvAvatar = null;
    viewTvFansCount.setOnClickListener(null);
    viewTvFansCount = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewIvDefaultMedal.setOnClickListener(null);
    viewIvDefaultMedal = null;
  }
}
