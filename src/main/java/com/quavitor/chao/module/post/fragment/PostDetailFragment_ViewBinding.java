/*
 * Binds PostDetailFragment's view fields to views found under a root view and connects nine of
 * those views to the fragment's onClick. Each clickable view is looked up and cast, kept in a
 * private field here, and given a DebouncingOnClickListener. That listener calls target.onClick
 * between NBSActionInstrumentation enter and exit calls. Views without a click handler are only
 * looked up and cast. unbind sets every fragment field to null and uses the saved views to remove
 * the listeners, so it relies on the constructor having run, and it may be called only once.
 */
package com.quavitor.chao.module.post.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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
import com.quavitor.chao.R;
import com.quavitor.chao.base.widget.image.MyImageView;

public class PostDetailFragment_ViewBinding implements Unbinder {
    private PostDetailFragment target;

    /**
     * These nine references let unbind remove the listeners without depending on the fragment's
     * fields, which unbind sets to null first.
     */
    private View ibBackView;
    private View ivAvatarView;
    private View tvNameView;
    private View btnFollowView;
    private View ibMenuView;
    private View layoutInputView;
    private View layoutLikeView;
    private View layoutShareView;
    private View ibMarkView;

    @UiThread
    public PostDetailFragment_ViewBinding(final PostDetailFragment target, View source) {
        this.target = target;

        // One local is reused for each clickable view. The raw View is needed both for
        // setOnClickListener and for the saved field, so lookup and cast are done in separate
        // steps.
        View view;
        view = Utils.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onClick'");
        target.ibBack = Utils.castView(view, R.id.ibBack, "field 'ibBack'", ImageButton.class);
        ibBackView = view;
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener here calls the same target.onClick, so the clicked view is the
                // only thing that tells the nine sources apart.
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Avatar and name open the same onClick path, each with its own listener and saved
        // reference.
        view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClick'");
        target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", MyImageView.class);
        ivAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvName, "field 'tvName' and method 'onClick'");
        target.tvName = Utils.castView(view, R.id.tvName, "field 'tvName'", TextView.class);
        tvNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // ivMedal has no click handler, so it gets neither a listener nor a saved View field.
        target.ivMedal = Utils.findRequiredViewAsType(source, R.id.ivMedal, "field 'ivMedal'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'onClick'");
        target.btnFollow = Utils.castView(view, R.id.btnFollow, "field 'btnFollow'", Button.class);
        btnFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibMenu, "field 'ibMenu' and method 'onClick'");
        target.ibMenu = Utils.castView(view, R.id.ibMenu, "field 'ibMenu'", ImageButton.class);
        ibMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The recycler view and refresh layout are bound as plain platform types.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // etInput is bound as a TextView with no listener; input taps are handled on its
        // container, layoutInput.
        target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", TextView.class);
        // The whole input row is clickable as a container, not through etInput.
        view = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput' and method 'onClick'");
        target.layoutInput = Utils.castView(view, R.id.layoutInput, "field 'layoutInput'", RelativeLayout.class);
        layoutInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // ibLike and tvLikeCount have no listeners of their own; the click handler is on
        // layoutLike.
        target.ibLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'ibLike'", ImageButton.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tvLikeCount, "field 'tvLikeCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layoutLike, "field 'layoutLike' and method 'onClick'");
        target.layoutLike = Utils.castView(view, R.id.layoutLike, "field 'layoutLike'", RelativeLayout.class);
        layoutLikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The share row follows the same pattern: the icon and count are plain lookups, and only
        // layoutShare gets a listener.
        target.ibShare = Utils.findRequiredViewAsType(source, R.id.ibShare, "field 'ibShare'", ImageButton.class);
        target.tvShareCount = Utils.findRequiredViewAsType(source, R.id.tvShareCount, "field 'tvShareCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layoutShare, "field 'layoutShare' and method 'onClick'");
        target.layoutShare = Utils.castView(view, R.id.layoutShare, "field 'layoutShare'", RelativeLayout.class);
        layoutShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // ibMark is the last clickable view and the ninth saved reference.
        view = Utils.findRequiredView(source, R.id.ibMark, "field 'ibMark' and method 'onClick'");
        target.ibMark = Utils.castView(view, R.id.ibMark, "field 'ibMark'", ImageButton.class);
        ibMarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // These four views are only looked up and cast; they get no listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.layoutTitleCenter = Utils.findRequiredViewAsType(source, R.id.layoutTitleCenter, "field 'layoutTitleCenter'", LinearLayout.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'layoutBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostDetailFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a failure further down still leaves the binding
        // marked as cleared.
        this.target = null;

        // All 21 fragment fields set by the constructor are set to null here.
        target.ibBack = null;
        target.ivAvatar = null;
        target.tvName = null;
        target.ivMedal = null;
        target.btnFollow = null;
        target.ibMenu = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.etInput = null;
        target.layoutInput = null;
        target.ibLike = null;
        target.tvLikeCount = null;
        target.layoutLike = null;
        target.ibShare = null;
        target.tvShareCount = null;
        target.layoutShare = null;
        target.ibMark = null;
        target.tvTitle = null;
        target.mAppBarLayout = null;
        target.layoutTitleCenter = null;
        target.layoutBottom = null;

        // Listeners are removed through the saved references because the fragment fields were
        // already set to null above.
        ibBackView.setOnClickListener(null);
        ibBackView = null;
        ivAvatarView.setOnClickListener(null);
        ivAvatarView = null;
        tvNameView.setOnClickListener(null);
        tvNameView = null;
        btnFollowView.setOnClickListener(null);
        btnFollowView = null;
        ibMenuView.setOnClickListener(null);
        ibMenuView = null;
        layoutInputView.setOnClickListener(null);
        layoutInputView = null;
        layoutLikeView.setOnClickListener(null);
        layoutLikeView = null;
        layoutShareView.setOnClickListener(null);
        layoutShareView = null;
        ibMarkView.setOnClickListener(null);
        ibMarkView = null;
    }
}
