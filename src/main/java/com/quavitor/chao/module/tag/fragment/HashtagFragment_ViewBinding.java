/*
 * Connects HashtagFragment's annotated fields and its onClick handler to views in the inflated
 * layout. The constructor looks up each view in source and assigns it straight to the fragment's
 * package-visible fields. For btnEdit, ibBack, ibMore and ibEdit, it also installs a debouncing
 * click listener that forwards to target.onClick and keeps the view in a field. unbind reverses
 * this: it nulls every field on the fragment and detaches the four listeners, and it can run only
 * once.
 */
package com.quavitor.chao.module.tag.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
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

public class HashtagFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; a null value marks the binding as already
     * released.
     */
    private HashtagFragment target;

    /**
     * Each of these four fields keeps one clickable view so unbind can remove its listener:
     * view2131296349 holds btnEdit, view2131296529 holds ibBack, view2131296533 holds ibEdit and
     * view2131296538 holds ibMore.
     */
    private View view2131296349;
    private View view2131296529;
    private View view2131296533;
    private View view2131296538;

    @UiThread
    public HashtagFragment_ViewBinding(final HashtagFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is not found or the view
        // has the wrong type. The quoted description is used in that exception's message.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
        // btnEdit is looked up as a plain View first, so the same reference serves both the typed
        // field and the click listener.
        view = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onClick'");
        target.btnEdit = Utils.castView(view, R.id.btnEdit, "field 'btnEdit'", Button.class);
        view2131296349 = view;
        // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the
        // main thread has run. Inside it, the instrumentation hooks wrap the call to onClick,
        // which wraps its own body in the same hooks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
        target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.tvFollowCount, "field 'tvFollowCount'", TextView.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tvFollow, "field 'tvFollow'", TextView.class);
        target.layoutFollowCount = Utils.findRequiredViewAsType(source, R.id.layoutFollowCount, "field 'layoutFollowCount'", LinearLayout.class);
        target.layoutTxtContent = Utils.findRequiredViewAsType(source, R.id.layoutTxtContent, "field 'layoutTxtContent'", LinearLayout.class);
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
        // ibEdit is needed only for its click, so no fragment field receives it. A missing ibEdit
        // view still throws, because findRequiredView is used.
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

    @Override
    @CallSuper
    public void unbind() {
        HashtagFragment target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding views once they are released. Any
        // later use of one of these fields sees null.
        target.ivBg = null;
        target.btnEdit = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvFollowCount = null;
        target.tvFollow = null;
        target.layoutFollowCount = null;
        target.layoutTxtContent = null;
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

        // Detaching the listeners drops the anonymous classes' references to target, so the views
        // no longer reach the fragment.
        view2131296349.setOnClickListener(null);
        view2131296349 = null;
        view2131296529.setOnClickListener(null);
        view2131296529 = null;
        view2131296538.setOnClickListener(null);
        view2131296538 = null;
        view2131296533.setOnClickListener(null);
        view2131296533 = null;
    }
}
