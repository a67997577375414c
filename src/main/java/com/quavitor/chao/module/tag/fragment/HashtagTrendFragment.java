/*
 * Shows a paged feed of posts for one id inside the explore list base class. Refresh fetches the
 * first page through TopicService.getTrend, and load-more follows the server cursor through
 * cardNext. Both share mPagingBean, which each successful response overwrites, so load-more
 * continues from the newest page received. The id comes from the "id" argument that newInstance
 * sets and onCreate reads. Subclasses reuse that field, onCreate and load-more, and swap only the
 * refresh request.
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

public class HashtagTrendFragment extends BaseExploreList2Fragment {


    /**
     * Feed key taken from the "id" argument; it stays null if the fragment was created without
     * arguments.
     */
    protected String id;
    /**
     * Title handed on when a post is opened; nothing here assigns it, so it is null unless a
     * caller sets it.
     */
    public String title;

    /**
     * Stores id under the "id" key that onCreate reads back.
     */
    public static HashtagTrendFragment newInstance(String id) {
        HashtagTrendFragment fragment = new HashtagTrendFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            id = args.getString("id");
        }

    }

    @Override
    protected void configureEmptyView() {
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_empty_draft);

        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("一无所有");

        tvEmptyDes.setText("这个家伙要么很神秘，要么很无趣");
        // Passes the fixed value 150 to the base class's updateEmptyTop.
        updateEmptyTop(150);
    }


    @Override
    protected void toPostList(FeedResponse data, int position) {
        // Opens the post list at the tapped position, passing title and an empty string as the
        // last argument.
        MyRouterManager.getInstance().enterPost(data, position, title, "");
    }

    @Override
    protected void loadRefresh() {
        // Load-more is switched off before the first page is requested, while mPagingBean still
        // holds the previous cursor.
        mAdapter.setEnableLoadMore(false);
        // The request goes through FeedResponseTransformer.handleResult and then the shared
        // schedulers, and the result or error arrives in one of the two consumers below.
        HttpManager.getInstance().createApi(TopicService.class)
                .getTrend(id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().<FeedResponse>applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                    @Override
                    public void accept(FeedResponse response) throws Exception {

                        afterLoadRefresh((List) response.data);

                        // A response without paging clears the cursor and is treated as not
                        // ended.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable e) throws Exception {
                        // On failure a tip is shown first, then the base class handles the failed
                        // refresh.
                        ErrorHandler.errorShowTip(e);
                        afterLoadRefreshError();

                    }
                });
    }

    @Override
    protected void loadMore() {

        // With no cursor, or an empty next value, there is nothing to fetch, so the load-more
        // spinner is finished and no request is sent.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }

        HttpManager.getInstance().createApi(TopicService.class)
                .cardNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().<FeedResponse>applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                    @Override
                    public void accept(FeedResponse response) throws Exception {

                        afterLoadMore((List) response.data);

                        mPagingBean = response.paging;

                        // Unlike refresh, a missing paging counts as the end here: paging with
                        // next "a" and is_end false keeps loading, while a null paging stops it.
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable e) throws Exception {
                        ErrorHandler.errorShowTip(e);
                        afterLoadMoreError();

                    }
                });
    }
}
