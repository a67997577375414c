/*
 * Feeds a ViewPager from a mutable fragment list that can have pages added, inserted, removed or
 * replaced after creation. Each fragment's hashCode is its item id, so FragmentPagerAdapter tags
 * pages by fragment rather than by slot. Two id-to-position maps surround every change:
 * notifyItemChanged records the new positions, lets the pager compare them with the old ones
 * through getItemPosition, then makes the new positions the baseline. Removals first take the old
 * fragment out of the FragmentManager synchronously.
 */
package com.quavitor.chao.module.member.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.util.List;

public class MemberFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The same manager given to the base class; removeFragmentInternal uses it to drop fragments
     * at once.
     */
    private FragmentManager mFragmentManager;

    private List<Fragment> mFragmentList;

    /**
     * Positions as of the last finished notify, keyed by fragment hashCode and stored as decimal
     * strings.
     */
    private SparseArray<String> mFragmentPositionMap;

    /**
     * Positions after the pending change; a fragment missing here has left the list.
     */
    private SparseArray<String> mFragmentPositionMapAfterUpdate;

    protected String[] mTitles;

    public MemberFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = fragmentList;
        mTitles = titles;
        mFragmentPositionMap = new SparseArray<>();
        mFragmentPositionMapAfterUpdate = new SparseArray<>();
        setFragmentPositionMap();
        setFragmentPositionMapForUpdate();
    }

    private void setFragmentPositionMap() {
        mFragmentPositionMap.clear();
        for (int i = 0; i < mFragmentList.size(); i++) {
            long id = getItemId(i);
            // Narrowing back to int loses nothing because getItemId only widens an int hash.
            mFragmentPositionMap.put(Long.valueOf(id).intValue(), String.valueOf(i));
        }
    }

    private void setFragmentPositionMapForUpdate() {
        mFragmentPositionMapAfterUpdate.clear();
        for (int i = 0; i < mFragmentList.size(); i++) {
            long id = getItemId(i);
            mFragmentPositionMapAfterUpdate.put(Long.valueOf(id).intValue(), String.valueOf(i));
        }
    }

    /**
     * Example: with [A, B, C] and B removed, the updated map holds A→0, C→1 and the old one A→0,
     * B→1, C→2, so B and C get POSITION_NONE and are rebuilt while A stays POSITION_UNCHANGED. A
     * fragment found only in the updated map counts as unchanged.
     */
    @Override
    public int getItemPosition(Object object) {
        int id = object.hashCode();
        String pos = mFragmentPositionMapAfterUpdate.get(id);
        if (pos == null) {
            return POSITION_NONE;
        }
        int size = mFragmentPositionMap.size();
        for (int i = 0; i < size; i++) {
            int key = mFragmentPositionMap.keyAt(i);
            if (key == id) {
                String posInMap = mFragmentPositionMap.get(key);
                if (pos.equals(posInMap)) {
                    return POSITION_UNCHANGED;
                } else {
                    return POSITION_NONE;
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    /**
     * An old fragment not in the list is ignored without notifying. Otherwise its id leaves the
     * updated map, so getItemPosition returns POSITION_NONE for it.
     */
    public void replaceFragment(Fragment oldFragment, Fragment newFragment) {
        int index = mFragmentList.indexOf(oldFragment);
        if (index == -1) {
            return;
        }
        removeFragmentInternal(oldFragment);
        mFragmentList.set(index, newFragment);
        notifyItemChanged();
    }

    /**
     * Trusts the index; an out-of-range position throws from List.get before anything changes.
     */
    public void replaceFragment(int position, Fragment newFragment) {
        removeFragmentInternal(mFragmentList.get(position));
        mFragmentList.set(position, newFragment);
        notifyItemChanged();
    }

    /**
     * The fragment is removed from the FragmentManager and the pager is notified even if it was
     * not in the list.
     */
    public void removeFragment(Fragment fragment) {
        mFragmentList.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    public void removeFragment(int index) {
        Fragment fragment = mFragmentList.get(index);
        mFragmentList.remove(fragment);
        removeFragmentInternal(fragment);
        notifyItemChanged();
    }

    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
        notifyItemChanged();
    }

    public void insertFragment(int index, Fragment fragment) {
        mFragmentList.add(index, fragment);
        notifyItemChanged();
    }

    /**
     * The updated map must exist before notifyDataSetChanged calls getItemPosition, and the
     * baseline is rebuilt only afterwards so the comparison sees old against new.
     */
    private void notifyItemChanged() {
        setFragmentPositionMapForUpdate();
        notifyDataSetChanged();
        setFragmentPositionMap();
    }

    /**
     * commitNow applies the removal before the list is edited and the pager is notified.
     */
    private void removeFragmentInternal(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitNow();
    }

    /**
     * FragmentPagerAdapter builds each page's tag from this id, so ids follow the fragment, not
     * its position.
     */
    @Override
    public long getItemId(int position) {
        Fragment fragment = mFragmentList.get(position);
        int hashCode = fragment.hashCode();
        return hashCode;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Returns the live list; edits made through it skip notifyItemChanged and leave both maps
     * stale until the next mutator runs.
     */
    public List<Fragment> getFragments() {
        return mFragmentList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the titles array get no title instead of an exception.
        if (position >= mTitles.length) {
            return null;
        }
        return mTitles[position];
    }

    /**
     * The array passed to the constructor is written in place, so the caller sees the change; an
     * index outside it throws.
     */
    public void setPageTitle(int position, String title) {
        mTitles[position] = title;
        notifyDataSetChanged();
    }

}
