/*
 * Full-height bottom sheet with two swipeable tabs, comments and pins, for one post. newInstance
 * puts the post id in the arguments, onCreate reads it back, and onCreateView passes it to both
 * child list fragments when it builds the pager. The close button hides the sheet through its
 * behavior. The view bindings made in onCreateView are released in onDestroyView. Lifecycle
 * methods are wrapped in instrumentation calls that mark the start and end of each phase.
 */
package com.quavitor.chao.module.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ConvertUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.module.base.BaseFullBottomSheetFragment;
import com.quavitor.chao.module.member.adapter.MemberFragmentAdapter;
import com.quavitor.chao.module.post.fragment.CommentCommentListFragment;
import com.quavitor.chao.module.post.fragment.CommentPinListFragment;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CommentFragment extends BaseFullBottomSheetFragment {
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.ibClose)
    ImageButton ibClose;

    List<Fragment> mFragments = new ArrayList<>();
    protected MemberFragmentAdapter mFragmentAdaptder;
    /**
     * Titles match pages by index, so their order must follow mFragments: comments first, then
     * pins.
     */
    protected String[] mTitles = {"评论", "PIN"};
    private String post_id;

    /**
     * Stores the id under the "post_id" key that onCreate reads; a fragment made any other way
     * leaves post_id null.
     */
    public static CommentFragment newInstance(String post_id) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("post_id", post_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super so the whole creation is timed, and the end mark comes after
        // the arguments are read.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            post_id = getArguments().getString("post_id");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }


    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.quavitor.chao.module.main.fragment.CommentFragment");
        View view = inflater.inflate(R.layout.bottom_sheet_comment, container, false);
        // Binding must come before initViews, which uses the pager and tab layout fields set here.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "com.quavitor.chao.module.main.fragment.CommentFragment");
        return view;
    }


    @OnClick(R.id.ibClose)
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.ibClose) {
            close();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void close() {
        // With no behavior attached the click does nothing; otherwise the hidden state dismisses
        // the sheet.
        if (getBehavior() != null) {
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the close listener; the unbinder throws if this runs
        // twice for the same binding.
        unbinder.unbind();
    }

    private void initViews() {

        CommentCommentListFragment commentFragment = CommentCommentListFragment.newInstance(post_id);
        mFragments.add(commentFragment);
        CommentPinListFragment pinListFragment = CommentPinListFragment.newInstance(post_id);

        mFragments.add(pinListFragment);
        // The adapter must be set on the pager before setViewPager, since the tab layout builds
        // its tabs from the pager's adapter.
        mFragmentAdaptder = new MemberFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdaptder);
        mSmartTabLayout.setViewPager(mViewPager);
    }

    protected FragmentManager getSupportFragmentManager() {
        // The child manager keeps the page fragments nested in this fragment's lifecycle instead
        // of the host activity's.
        return getChildFragmentManager();


    }

    @Override
    public int getTopOffset() {
        // Converts 180 dp for the screen density, e.g. 540 px at density 3.
        return ConvertUtils.dp2px(180);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.quavitor.chao.module.main.fragment.CommentFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.quavitor.chao.module.main.fragment.CommentFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.quavitor.chao.module.main.fragment.CommentFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.quavitor.chao.module.main.fragment.CommentFragment");
    }
}
