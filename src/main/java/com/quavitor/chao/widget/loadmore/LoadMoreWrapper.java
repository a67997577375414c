package com.quavitor.chao.widget.loadmore;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

/**
 * Builder for a LoadMoreAdapter around a list adapter:
 * with(adapter).setFooterView(..).setNoMoreView(..).setListener(..).into(recyclerView). The
 * wrapper then switches paging on and off.
 */
public class LoadMoreWrapper {

    private final LoadMoreAdapter mLoadMoreAdapter;

    private LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mLoadMoreAdapter = new LoadMoreAdapter(adapter);
    }

    public static LoadMoreWrapper with(RecyclerView.Adapter adapter) {
        return new LoadMoreWrapper(adapter);
    }

    /**
     * The layout shown while more items can load.
     */
    public LoadMoreWrapper setFooterView(@LayoutRes int layout) {
        mLoadMoreAdapter.setFooterView(layout);
        return this;
    }

    /**
     * The layout shown after setLoadMoreEnd, if setShowNoMoreEnabled(true).
     */
    public LoadMoreWrapper setNoMoreView(@LayoutRes int layout) {
        mLoadMoreAdapter.setNoMoreView(layout);
        return this;
    }

    public LoadMoreWrapper setShowNoMoreEnabled(boolean enabled) {
        mLoadMoreAdapter.setShowNoMoreEnabled(enabled);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        mLoadMoreAdapter.setListener(listener);
        return this;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreAdapter.setLoadMoreEnabled(enabled);
    }

    public void setLoadMoreEnd() {
        mLoadMoreAdapter.setLoadMoreEnd();
    }

    /**
     * Sets the wrapping adapter on the RecyclerView and returns it.
     */
    public LoadMoreAdapter into(RecyclerView recyclerView) {
        recyclerView.setAdapter(mLoadMoreAdapter);
        return mLoadMoreAdapter;
    }
}
