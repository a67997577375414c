/*
 * Lists a topic's ranked posts in a pull-to-refresh feed with cursor paging. onCreate reads the
 * topic id from the arguments that newInstance sets. loadRefresh fetches the first page by that
 * id, and loadMore follows the next cursor kept in mPagingBean, which each response overwrites.
 * Both requests pass through FeedResponseTransformer and the shared schedulers, and an error shows
 * a tip before the matching after-error hook runs. Tapping an item opens the post view with this
 * fragment's title.
 */
package com.quavitor.chao.module.tag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.explore.fragment.BaseExploreList2Fragment;
import com.quavitor.chao.router.MyRouterManager;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TopicRankFragment extends BaseExploreList2Fragment {

    protected String id;
    /**
     * Public and never set by newInstance, so toPostList passes null unless the creating code
     * assigns it.
     */
    public String title;

    public static TopicRankFragment newInstance(String id) {
        TopicRankFragment fragment = new TopicRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are absent when the fragment is built without newInstance; id then stays null
        // and is passed as-is to getRank.
        if (args != null) {
            id = args.getString("id");
        }
    }

    /**
     * Sets the empty view's fixed icon and text, then passes 150 to the base class's
     * updateEmptyTop.
     */
    @Override
    protected void configureEmptyView() {
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_empty_draft);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("一无所有");
        tvEmptyDes.setText("这个家伙要么很神秘，要么很无趣");

        updateEmptyTop(150);
    }

    @Override
    protected void toPostList(FeedResponse response, int position) {
        MyRouterManager.getInstance().enterPost(response, position, title, "");
    }

    @Override
    protected void loadRefresh() {
        // Disabled before the request so a load-more cannot use the old cursor while the first
        // page is being replaced.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(TopicService.class)
                .getRank(id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);

                        // The refreshed list replaces the old paging, even when the response
                        // omits it.
                        mPagingBean = response.paging;

                        // Null paging is treated as ended, since there is no cursor to follow.
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorShowTip(e);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // With no paging or an empty next cursor there is nothing to fetch. loadMoreComplete still
        // runs so the adapter leaves its loading state. For example, a next of "" stops here
        // without sending a request.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance().createApi(TopicService.class)
                .cardNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        // Appends the page; the cast is needed because the consumer is typed
                        // Object.
                        afterLoadMore((List) response.data);

                        mPagingBean = response.paging;

                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorShowTip(e);
                        afterLoadMoreError();
                    }
                });
    }
}
