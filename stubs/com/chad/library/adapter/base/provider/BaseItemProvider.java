/**
 * Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry): draws the
 * rows of one view type of a MultipleItemRvAdapter, which picks it by viewType().
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** The context of the RecyclerView; the adapter sets it before each convert. */
    public Context mContext;

    /** The view type this provider draws, as returned by the adapter's getViewType. */
    public abstract int viewType();

    /** The item layout, inflated once per view holder. */
    public abstract int layout();

    /**
     * Binds one item. position is the index in the adapter's data, not counting the header row.
     */
    public abstract void convert(V helper, T data, int position);
}
