package com.quavitor.chao.module.member.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * A fixed set of fragment pages, one per list entry, titled from the titles array by position.
 * A page becomes the visible one only once its fragment is attached, since the pages act on
 * becoming visible (view models, requests) and need their activity for that.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList;

    private final String[] mTitles;

    private Fragment mPendingPrimary;
    private int mPendingPosition;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        mFragmentList = fragmentList;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.getActivity() == null) {
            mPendingPrimary = fragment;
            mPendingPosition = position;
            return;
        }
        mPendingPrimary = null;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * The pages added in this update are attached now, so a pending primary page is set.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (mPendingPrimary != null && mPendingPrimary.getActivity() != null) {
            Fragment fragment = mPendingPrimary;
            mPendingPrimary = null;
            super.setPrimaryItem(container, mPendingPosition, fragment);
        }
    }

    /**
     * Null when there is no title for this position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles == null || position >= mTitles.length) {
            return null;
        }
        return mTitles[position];
    }
}
