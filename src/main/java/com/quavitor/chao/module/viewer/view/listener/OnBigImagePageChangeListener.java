package com.quavitor.chao.module.viewer.view.listener;

/**
 * The viewer's pager events, passed on as ViewPager reports them.
 */
public interface OnBigImagePageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
