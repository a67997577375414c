/*
 * Shows post search results in an explore-style list that loads only when a search query arrives,
 * not on its own. Each value posted under ACTION_SEARCH replaces mSearch and calls loadRefresh.
 * loadRefresh fetches the first page, and loadMore follows the next cursor kept in mPagingBean.
 * The overridden setLoadEnd decides from that cursor whether the adapter keeps offering more
 * pages. Pull-to-refresh and lazy loading are turned off, so the search event and load-more are
 * the only triggers.
 */
package com.quavitor.chao.module.search.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.SearchService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.explore.fragment.BaseExploreList2Fragment;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchPostFragment extends BaseExploreList2Fragment {
    /**
     * Holds the query text that loadRefresh sends. It starts empty and is replaced by each search
     * event.
     */
    protected String mSearch = "";

    public static SearchPostFragment newInstance() {
        Bundle args = new Bundle();
        SearchPostFragment fragment = new SearchPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Pull-to-refresh is disabled, so results are reloaded only when a new query comes through
        // initSearchObserve.
        getRefreshLayout().setEnabled(false);
    }

    @Override
    protected void setLoadEnd(boolean loadEnd) {
        // The flag only matters when no next cursor is stored. With a cursor, load more is enabled
        // again even if the flag is true. For example, paging with is_end true and a non-empty
        // next keeps loading on, while paging null with loadEnd true ends the list.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            if (loadEnd) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.setEnableLoadMore(true);
            }
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    protected void loadRefresh() {
        // Load more is turned off during the first-page request, so a stale cursor is not followed
        // while the new query is loading.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(SearchService.class)
                .searchPost(mSearch)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);

                        mPagingBean = response.paging;
                        // Paging null gives false, so the list stays open. The next loadMore then
                        // finds no cursor and only closes its footer.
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
        // Without a usable next cursor, loadMore closes the footer and makes no request.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance().createApi(SearchService.class)
                .followPostNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadMore((List) response.data);

                        mPagingBean = response.paging;
                        // After a following page, a missing paging object yields true, which
                        // setLoadEnd turns into loadMoreEnd because the cursor is now null.
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadMoreError();
                    }
                });
    }


    @Override
    protected void loadDataLazy() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_post_list;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The observer is registered once the base views are initialised, because a delivered
        // query calls loadRefresh at once.
        initSearchObserve();
    }

    protected void initSearchObserve() {
        EventManager.observeSticky(this, "ACTION_SEARCH", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Each delivered value is cast to String, so a value of any other type would throw
                // here. It replaces mSearch and starts a new first-page load.
                String search = (String) o;
                mSearch = search;
                loadRefresh();
            }
        });
    }
}
