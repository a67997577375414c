/*
 * Location tab of the search results: loadRefresh sends the keyword in mSearch to the location
 * search endpoint and replaces the list, and loadMore follows the next cursor saved in mPagingBean
 * to append further pages. Each response updates the cursor and the end-of-list state, and errors
 * show a tip and hand back to the base class's error handling.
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

public class SearchLocationFragment extends SearchListFragment {
    /**
     * Builds the fragment with an empty argument bundle; the keyword comes later through the
     * search event.
     */
    public static SearchListFragment newInstance() {
        SearchListFragment fragment = new SearchLocationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadRefresh() {
        // Load-more is switched off while the first page is requested, so a scroll cannot fire
        // loadMore against the old cursor.
        mAdapter.setEnableLoadMore(false);

        SearchService searchService = HttpManager.getInstance().createApi(SearchService.class);
        searchService.searchLocation(mSearch)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse result = (FeedResponse) o;
                        afterLoadRefresh((List) result.data);

                        // The cursor is replaced by the response's paging, or cleared when the
                        // response has none. A missing paging counts as not ended.
                        if (result.paging != null) {
                            mPagingBean = result.paging;
                        } else {
                            mPagingBean = null;
                        }
                        setLoadEnd(result.paging != null && result.paging.isIs_end());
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
        // Without a cursor, or with an empty next link, there is nothing to fetch, so the
        // load-more spinner is simply completed.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
        } else {
            HttpManager.getInstance().createApi(SearchService.class).followLocationNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            FeedResponse result = (FeedResponse) o;
                            afterLoadMore((List) result.data);
                            // Unlike refresh, a response without paging here counts as the end of
                            // the list, and the null cursor makes the next loadMore a no-op; for
                            // example, a page with is_end false keeps loading, while a page with
                            // no paging ends it.
                            mPagingBean = result.paging;
                            setLoadEnd(result.paging == null || result.paging.isIs_end());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                            afterLoadMoreError();
                        }
                    });
        }
    }
}
