/*
 * Connects TopicFragment's annotated fields and its click handler to the views under a given root.
 * The constructor looks up each required view by id, casts it and stores it on the fragment. For
 * each of the six clickable ids it also keeps the view and attaches a debounced listener that
 * forwards to the fragment's onClick, wrapped in instrumentation enter and exit calls. unbind
 * reverses this: it clears the target, nulls every field and detaches each listener. Bindings are
 * valid only between the constructor and a single unbind call.
 */
package com.quavitor.chao.module.tag.fragment;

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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;

public class TopicFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings were already released.
   */
  private TopicFragment target;

  /**
   * These six fields hold the clickable views only so unbind can detach their listeners. In
   * declaration order they hold btnEdit, ibBack, ibMore, ivTopicCreator, tvTopicCreator and
   * ibEdit.
   */
  private View view2131296349;

  private View view2131296529;

  private View view2131296538;

  private View view2131296628;

  private View view2131297145;

  private View view2131296533;

  /**
   * Each required lookup throws an exception naming the field if the id is missing from source or
   * has the wrong type. The layout must therefore contain every id listed here.
   */
  @UiThread
  public TopicFragment_ViewBinding(final TopicFragment target, View source) {
    this.target = target;

    // Reused for each clickable view across its lookup, cast, storage and listener setup.
    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onClick'");
    target.btnEdit = Utils.castView(view, R.id.btnEdit, "field 'btnEdit'", Button.class);
    view2131296349 = view;
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick also calls the enter and exit hooks itself, so each click passes through the
        // instrumentation twice, one call nested in the other.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvPostCount = Utils.findRequiredViewAsType(source, R.id.tvPostCount, "field 'tvPostCount'", TextView.class);
    target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.tvFollowCount, "field 'tvFollowCount'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.ivFeatured = Utils.findRequiredViewAsType(source, R.id.ivFeatured, "field 'ivFeatured'", ImageView.class);
    target.ivAvatarTitle = Utils.findRequiredViewAsType(source, R.id.ivAvatarTitle, "field 'ivAvatarTitle'", ImageView.class);
    target.tvNameTitle = Utils.findRequiredViewAsType(source, R.id.tvNameTitle, "field 'tvNameTitle'", TextView.class);
    target.tvIdTitle = Utils.findRequiredViewAsType(source, R.id.tvIdTitle, "field 'tvIdTitle'", TextView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onClick'");
    target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", ImageButton.class);
    view2131296529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibMore, "field 'ibMore' and method 'onClick'");
    target.ibMore = Utils.castView(view, R.id.ibMore, "field 'ibMore'", ImageButton.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.mCollapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ivTopicCreator, "field 'ivTopicCreator' and method 'onClick'");
    target.ivTopicCreator = Utils.castView(view, R.id.ivTopicCreator, "field 'ivTopicCreator'", ImageView.class);
    view2131296628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTopicCreator, "field 'tvTopicCreator' and method 'onClick'");
    target.tvTopicCreator = Utils.castView(view, R.id.tvTopicCreator, "field 'tvTopicCreator'", TextView.class);
    view2131297145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutRank = Utils.findRequiredViewAsType(source, R.id.layoutRank, "field 'layoutRank'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivEvent = Utils.findRequiredViewAsType(source, R.id.ivEvent, "field 'ivEvent'", ImageView.class);
    // The fragment has no field for ibEdit, so only its click is bound and the view is never cast.
    view = Utils.findRequiredView(source, R.id.ibEdit, "method 'onClick'");
    view2131296533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  /**
   * Throws if called a second time, because target is nulled before anything else is released.
   */
  @Override
  @CallSuper
  public void unbind() {
    TopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the old view tree.
    target.ivBg = null;
    target.btnEdit = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvPostCount = null;
    target.tvFollowCount = null;
    target.tvFollow = null;
    target.ivAvatar = null;
    target.ivFeatured = null;
    target.ivAvatarTitle = null;
    target.tvNameTitle = null;
    target.tvIdTitle = null;
    target.layoutTitle = null;
    target.mToolbar = null;
    target.ibBack = null;
    target.ibMore = null;
    target.mCollapsingToolbarLayout = null;
    target.mSmartTabLayout = null;
    target.mAppBarLayout = null;
    target.mViewPager = null;
    target.ivTopicCreator = null;
    target.tvTopicCreator = null;
    target.layoutRank = null;
    target.recyclerView = null;
    target.ivEvent = null;

    // Each listener is removed before its field is nulled. Each listener captures the fragment
    // through the final target parameter, so a detached view would otherwise still reach it.
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296529.setOnClickListener(null);
    view2131296529 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296628.setOnClickListener(null);
    view2131296628 = null;
    view2131297145.setOnClickListener(null);
    view2131297145 = null;
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
  }
}
