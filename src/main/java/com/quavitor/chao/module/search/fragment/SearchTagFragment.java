/*
 * Loads tag search results into the list provided by SearchListFragment. loadRefresh requests the
 * first page for mSearch, and loadMore requests the page named by the stored cursor. Each success
 * passes the items to the base class, stores the new mPagingBean and updates the load-end state
 * from it. Each failure shows a tip and calls the matching error callback, leaving the cursor as
 * it was.
 */
package com.quavitor.chao.module.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.SearchService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchTagFragment extends SearchListFragment {
    /**
     * Builds the fragment with an empty argument bundle. Nothing about the query is passed in.
     */
    public static SearchListFragment newInstance() {
        Bundle args = new Bundle();
        SearchListFragment fragment = new SearchTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadRefresh() {
        // Load more stays off until the first page returns, so no earlier cursor is followed for
        // the new query.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(SearchService.class)
                .searchTag(mSearch)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);

                        // A response without paging clears the cursor, and load end is
                        // then reported as false.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // A null cursor object or an empty next value means no further page is known, so the
        // footer is completed and the method returns without a request.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance().createApi(SearchService.class)
                .followTagNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        // Following pages go to afterLoadMore, which the base class uses to add
                        // them to the list.
                        afterLoadMore((List) response.data);

                        mPagingBean = response.paging;
                        // A null paging object ends loading on this path, while after a refresh it
                        // leaves loading open, so the two paths treat an absent cursor
                        // differently.
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        // The cursor is not cleared on error, so a retry asks for the same page.
                        afterLoadMoreError();
                    }
                });
    }
}
