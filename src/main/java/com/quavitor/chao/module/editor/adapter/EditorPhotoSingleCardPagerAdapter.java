/*
 * Pages a ViewPager through a fixed list of views that the caller has already built.
 * instantiateItem attaches the view at the given position and returns it as the key, destroyItem
 * detaches the view at that position, and isViewFromObject matches by identity.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EditorPhotoSingleCardPagerAdapter extends PagerAdapter {

    /**
     * These views are reused, not inflated. Each one is attached to the pager only while its page
     * is live.
     */
    private List<View> viewList;

    public EditorPhotoSingleCardPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position rather than taken from object. Both are the same view,
        // because instantiateItem returned viewList.get(position).
        View view = viewList.get(position);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        return viewList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
