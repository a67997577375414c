/*
 * Lists filters as tappable names in a RecyclerView and tracks which single one is selected. Each
 * Filter is wrapped in a FilterItem that carries a selected flag; the first item is selected at
 * construction. A tap clears every flag, sets the tapped one, rebinds all rows so the selected
 * name turns red and the others white, then passes the Filter to the listener. select(position)
 * changes only the flags, without a rebind or a listener call.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Filter;

import java.util.ArrayList;
import java.util.List;

public class ShootFilterListAdapter extends RecyclerView.Adapter<ShootFilterListAdapter.ViewHolder> {

    private Context mContext;
    private List<FilterItem> mFilterList;
    private OnFilterSelectListener mListener;

    /**
     * filters must be non-empty, because get(0) below throws on an empty list; initFilterList must
     * run before that call to create mFilterList.
     */
    public ShootFilterListAdapter(Context context, List<Filter> filters, OnFilterSelectListener listener) {
        this.mContext = context;
        initFilterList(filters);
        this.mListener = listener;
        mFilterList.get(0).selected = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shoot_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterItem filterItem = mFilterList.get(position);
        holder.filterName.setText(filterItem.filter.getFilterName());
        // Both branches set a colour because recycled holders keep the colour from their previous
        // row.
        if (filterItem.selected) {
            holder.filterName.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else {
            holder.filterName.setTextColor(mContext.getResources().getColor(R.color.font_white));
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    /**
     * Does not call notifyDataSetChanged or the listener, so the caller must refresh the list
     * itself; an out-of-range position throws after all flags are cleared.
     */
    public void select(int position) {
        for (FilterItem item : mFilterList) {
            item.selected = false;
        }
        mFilterList.get(position).selected = true;
    }

    private void initFilterList(List<Filter> filters) {
        mFilterList = new ArrayList<FilterItem>();
        for (Filter filter : filters) {
            FilterItem filterItem = new FilterItem(filter);
            mFilterList.add(filterItem);
        }
    }

    @NBSInstrumented
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView filterName;

        public ViewHolder(View itemView) {
            super(itemView);
            filterName = (TextView) itemView.findViewById(R.id.tv_filter_name);
            filterName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            int position = getAdapterPosition();
            // getAdapterPosition is negative (NO_POSITION) when the holder is not bound to a
            // current row, and such clicks are ignored.
            if (position >= 0) {
                for (FilterItem filterItem : mFilterList) {
                    filterItem.selected = false;
                }
                mFilterList.get(position).selected = true;
                // Rebinds every row rather than just two, so the previously selected name also
                // loses its red colour.
                notifyDataSetChanged();
                if (null != mListener) {
                    mListener.onFilterSelected(mFilterList.get(position).filter);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    private class FilterItem {
        public Filter filter;
        public boolean selected;

        FilterItem(Filter filter) {
            this.filter = filter;
        }
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(Filter filter);
    }
}
