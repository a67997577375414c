/*
 * Shows a single tab, the recommended list, in a ViewPager paired with a tab strip, plus a back
 * button that finishes the host activity. initViews builds the pager once the views are bound;
 * loadDataLazy does nothing here.
 */
package com.quavitor.chao.module.member.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.annotation.Route;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.module.member.adapter.BaseFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

@Route("chaofakeurl://appuser/recommend_contact_fragment")
public class RecommendContactFragment extends BaseFragment {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.layoutDotContainer)
    LinearLayout layoutDotContainer;

    @BindView(R.id.ibBack)
    ImageButton ibBack;

    /**
     * One title for the one fragment that setupViewPager adds.
     */
    protected String[] mTitles = {"推荐"};
    List<Fragment> mFragments;

    @Override
    protected void initViews(Bundle bundle) {
        initViewpager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_contact;
    }

    @Override
    protected void loadDataLazy() {

    }

    private void initViewpager() {
        // With only one page, a limit of 2 changes nothing now; it would keep up to two
        // neighbouring pages alive if more tabs were added.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager(mViewPager);
        // Must come after setupViewPager, because the tab strip reads the adapter already set on
        // the pager.
        mSmartTabLayout.setViewPager(mViewPager);
    }

    protected void setupViewPager(ViewPager viewPager) {
        mFragments = new ArrayList<>();
        Fragment recommendListFragment = RecommendListFragment.newInstance();
        mFragments.add(recommendListFragment);

        viewPager.setAdapter(
                new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles));
    }

    /**
     * Uses the child fragment manager, so the pager's pages belong to this fragment rather than to
     * the activity.
     */
    protected FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    @OnClick(R.id.ibBack)
    public void onClick() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
