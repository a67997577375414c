/*
 * Panel that shows the given filters in a horizontal RecyclerView through ShootFilterListAdapter,
 * which receives the caller's selection listener. select lets the caller move the highlight from
 * code and scroll it into view.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.panels;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.shoot.adapters.ShootFilterListAdapter;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Filter;

import java.util.List;

public class FilterPanel extends AbstractShootPanel {
    private static final String TAG = "FilterPanel";

    private RecyclerView mFilterListView;
    private List<Filter> mFilterList;
    private ShootFilterListAdapter mFilterListAdapter;

    public FilterPanel(Context context, ViewGroup parent, List<Filter> filters, ShootFilterListAdapter.OnFilterSelectListener listener) {
        super(context, TYPE_FILTER, parent);
        mFilterList = filters;
        mFilterListView = mPanelView.findViewById(R.id.rcv_filter_list);
        mFilterListAdapter = new ShootFilterListAdapter(mContext, mFilterList, listener);
        mFilterListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mFilterListView.setAdapter(mFilterListAdapter);
    }

    /**
     * Sets the adapter's selection first, then scrolls and calls notifyDataSetChanged, so every
     * visible row is rebound against the new selection.
     */
    public void select(int position) {
        mFilterListAdapter.select(position);
        mFilterListView.smoothScrollToPosition(position);
        mFilterListAdapter.notifyDataSetChanged();
    }
}
