/*
 * Positions below the inner adapter's count pass straight to it, and the one position after them
 * is the footer. footerType() derives the footer from mLoadMoreEnabled, mNoMore, mShowNoMore and
 * the two layouts. Each switch records footerType() before changing flags, and onFooterChanged
 * turns the before/after pair into an insert, remove or change at the footer position. When the
 * loading footer attaches, mFooterAttached is set and requestLoadMore runs. That call marks
 * mLoading and posts the listener call onto the RecyclerView.
 */
package com.quavitor.chao.widget.loadmore;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a list adapter and adds one footer row after its items: the loading footer while paging
 * is on, or the no-more footer once the end is reached (if that is enabled). When the loading
 * footer comes on screen the OnLoadMoreListener is asked for the next page, once, until paging
 * is switched on again with setLoadMoreEnabled(true). Built through LoadMoreWrapper.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Asked for the next page; enabled lets the listener switch paging on or off.
     */
    public interface OnLoadMoreListener {
        /**
         * Runs from a Runnable posted on the RecyclerView. mLoading stays true, and no further
         * request is made, until enabled.setLoadMoreEnabled or the adapter's setLoadMoreEnd is
         * called.
         */
        void onLoadMore(Enabled enabled);
    }

    /**
     * The paging switch handed to OnLoadMoreListener.
     */
    public interface Enabled {
        /**
         * Goes through the adapter's own setLoadMoreEnabled, so it also ends the running request
         * and may ask for the next page at once if the footer is on screen.
         */
        void setLoadMoreEnabled(boolean enabled);

        boolean isLoadMoreEnabled();
    }

    /**
     * Footer view types, chosen far from the small types list adapters use.
     */
    private static final int TYPE_FOOTER_LOADING = 0x7ff00001;
    private static final int TYPE_FOOTER_NO_MORE = 0x7ff00002;

    /**
     * Its positions are this adapter's positions unchanged, because the only added row comes after
     * all of its items.
     */
    private final RecyclerView.Adapter mAdapter;

    @LayoutRes
    private int mFooterLayout;
    @LayoutRes
    private int mNoMoreLayout;
    /**
     * With this false, setLoadMoreEnd just removes the footer.
     */
    private boolean mShowNoMore;
    private OnLoadMoreListener mListener;

    /**
     * Starts true, so once a footer layout is set the loading footer shows as soon as the adapter
     * is attached.
     */
    private boolean mLoadMoreEnabled = true;
    /**
     * True only after setLoadMoreEnd; any setLoadMoreEnabled call clears it.
     */
    private boolean mNoMore;
    /**
     * Set when a request is posted and cleared only by setLoadMoreEnabled or setLoadMoreEnd, so
     * re-attaching the footer during a load asks nothing.
     */
    private boolean mLoading;
    /**
     * Lets setLoadMoreEnabled(true) ask for the next page at once when the loading footer is
     * already visible, instead of waiting for a new attach.
     */
    private boolean mFooterAttached;
    /**
     * Set while attached to a RecyclerView; requestLoadMore does nothing without it.
     */
    private RecyclerView mRecyclerView;

    /**
     * Setting goes through the full adapter method; reading returns the live flag.
     */
    private final Enabled mEnabled = new Enabled() {
        @Override
        public void setLoadMoreEnabled(boolean enabled) {
            LoadMoreAdapter.this.setLoadMoreEnabled(enabled);
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return mLoadMoreEnabled;
        }
    };

    @SuppressWarnings("unchecked")
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // The footer has no id of its own, so getItemId gives it NO_ID.
        setHasStableIds(adapter.hasStableIds());
        // Inner changes are forwarded with the same positions, which stay valid because the footer
        // follows every inner item.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // One move per item, each shifted by its offset: fromPosition 2, toPosition 5,
                // itemCount 2 gives moves 2→5 and 3→6.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    /**
     * Layout 0 means no such footer, as footerType checks.
     */
    void setFooterView(@LayoutRes int layout) {
        mFooterLayout = layout;
    }

    void setNoMoreView(@LayoutRes int layout) {
        mNoMoreLayout = layout;
    }

    void setShowNoMoreEnabled(boolean enabled) {
        // Taken before the flag changes, so onFooterChanged can tell whether the row appears, goes
        // or only switches type.
        int before = footerType();
        mShowNoMore = enabled;
        onFooterChanged(before);
    }

    void setListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * On: the loading footer shows and the next page is asked for when it is seen; a request
     * that was running counts as done. Off: no footer at all.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        int before = footerType();
        mLoadMoreEnabled = enabled;
        // Clearing mNoMore means that switching paging off after setLoadMoreEnd also removes the
        // no-more footer.
        mNoMore = false;
        // Clearing mLoading lets the requestLoadMore below ask again.
        mLoading = false;
        onFooterChanged(before);
        // Only while the loading footer is on screen; otherwise the request waits for its next
        // attach.
        if (enabled && mFooterAttached) {
            requestLoadMore();
        }
    }

    /**
     * Paging stops for good; the no-more footer replaces the loading one if it is enabled.
     */
    public void setLoadMoreEnd() {
        int before = footerType();
        mLoadMoreEnabled = false;
        mNoMore = true;
        mLoading = false;
        onFooterChanged(before);
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    /**
     * The footer's view type, or 0 when there is no footer.
     */
    private int footerType() {
        // The loading footer wins whenever paging is on, but needs a layout. With layout 0 there
        // is no footer, and so never a request.
        if (mLoadMoreEnabled && mFooterLayout != 0) {
            return TYPE_FOOTER_LOADING;
        }
        // The no-more footer needs all three: the end reached, showing enabled and a layout.
        if (mNoMore && mShowNoMore && mNoMoreLayout != 0) {
            return TYPE_FOOTER_NO_MORE;
        }
        return 0;
    }

    private void onFooterChanged(int before) {
        int after = footerType();
        if (before == after) {
            return;
        }
        // The footer sits at the inner count: 20 inner items put it at position 20.
        int position = mAdapter.getItemCount();
        // 0 means no footer. 0 to loading inserts the row, loading to 0 removes it, and loading to
        // no-more changes it so it is rebound with the new type.
        if (before == 0) {
            notifyItemInserted(position);
        } else if (after == 0) {
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(position);
        }
    }

    private void requestLoadMore() {
        // Any one of these stops the request: paging off, a request running, no listener, or no
        // RecyclerView.
        if (!mLoadMoreEnabled || mLoading || mListener == null || mRecyclerView == null) {
            return;
        }
        mLoading = true;
        // Posted, because the footer is attached during a layout pass, when the adapter must not
        // change.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the Runnable runs, because setLoadMoreEnabled or
                // setLoadMoreEnd may have cleared mLoading in between.
                if (mListener != null && mLoading) {
                    mListener.onLoadMore(mEnabled);
                }
            }
        });
    }

    private boolean isFooter(int viewType) {
        return viewType == TYPE_FOOTER_LOADING || viewType == TYPE_FOOTER_NO_MORE;
    }

    @Override
    public int getItemCount() {
        // 20 inner items plus a footer give 21.
        return mAdapter.getItemCount() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the inner items can only be the footer.
        if (position >= mAdapter.getItemCount()) {
            return footerType();
        }
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        if (position >= mAdapter.getItemCount()) {
            return RecyclerView.NO_ID;
        }
        return mAdapter.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isFooter(viewType)) {
            // Each footer type exists only while its layout is nonzero, as footerType checks.
            int layout = viewType == TYPE_FOOTER_LOADING ? mFooterLayout : mNoMoreLayout;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // In a staggered grid the footer spans every column.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            return new FooterHolder(view);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footers have nothing to bind, so only inner holders reach the wrapped adapter.
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onViewAttachedToWindow(holder);
            return;
        }
        // Only the loading footer triggers a request; the no-more footer is ignored.
        if (holder.getItemViewType() == TYPE_FOOTER_LOADING) {
            mFooterAttached = true;
            requestLoadMore();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onViewDetachedFromWindow(holder);
        } else if (holder.getItemViewType() == TYPE_FOOTER_LOADING) {
            mFooterAttached = false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterHolder)) {
            mAdapter.onViewRecycled(holder);
        }
    }

    /**
     * In a grid the footer takes the whole row; other rows keep the span sizes set before.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so requestLoadMore can post to it.
        mRecyclerView = recyclerView;
        mAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Uses this adapter's view type, so the footer gets the full span count, e.g.
                    // 3 in a 3-column grid. Other rows use the earlier lookup, or 1 if it was
                    // null.
                    if (isFooter(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return lookup != null ? lookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
        // The footer is no longer on screen, so switching paging on afterwards waits for a fresh
        // attach.
        mFooterAttached = false;
    }

    /**
     * Marks footer rows so the callbacks above can keep them from the inner adapter.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
