/**
 * Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry): the
 * footer BaseQuickAdapter uses when no other LoadMoreView is set, on the layout
 * res/layout/brvah_quick_view_load_more.xml.
 */
package com.chad.library.adapter.base.loadmore;

import com.quavitor.chao.R;

public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
