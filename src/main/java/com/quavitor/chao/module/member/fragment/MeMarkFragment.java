/*
 * Lists the posts the member has saved, built on the explore list base that owns refresh, paging
 * and the empty view. A refresh requests the marked-posts endpoint and keeps the returned paging
 * as the cursor; load-more then passes that cursor's next value to postNext. Results go through
 * the feed transformer and the shared schedulers, and errors show a tip before the base class's
 * error hook is called. Opening a post hands the response and the tapped position to the router
 * with the saved-posts label.
 */
package com.quavitor.chao.module.member.fragment;

import android.text.TextUtils;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.explore.fragment.BaseExploreList2Fragment;
import com.quavitor.chao.router.MyRouterManager;

import io.reactivex.functions.Consumer;

/**
 * 收藏
 */
public class MeMarkFragment extends BaseExploreList2Fragment {

    public static MeMarkFragment newInstance() {
        return new MeMarkFragment();
    }

    /**
     * Empty state for no saved posts: the mark icon, title and hint, placed 150 below the top.
     */
    @Override
    protected void configureEmptyView() {
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_empty_mark);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("我的收藏");
        tvEmptyDes.setText("收藏过的帖子会展示在这里");
        updateEmptyTop(150);
    }

    @Override
    protected void toPostList(FeedResponse response, int position) {
        MyRouterManager.getInstance().enterPost(response, position, "收藏", "");
    }


    @Override
    protected void loadRefresh() {
        // Turned off before requesting, so load-more cannot fire while the list is being
        // refreshed.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance()
                .createApi(MemberService.class)
                .markedPosts()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                    @Override
                    public void accept(FeedResponse response) throws Exception {
                        afterLoadRefresh((java.util.List) response.data);
                        // The cursor is cleared when paging is absent. setLoadEnd is true
                        // only if paging exists and reports the end.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The tip is shown before afterLoadRefreshError lets the base class handle
                        // the failure.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // Only a paging object with a non-empty next value leads to a network call; a null paging
        // or an empty next skips it.
        if (mPagingBean != null && !TextUtils.isEmpty(mPagingBean.getNext())) {
            // Pages after the first go through postNext with the stored cursor, the same call the
            // likes list uses.
            HttpManager.getInstance()
                    .createApi(MemberService.class)
                    .postNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                        @Override
                        public void accept(FeedResponse response) throws Exception {
                            // New posts are appended. A response without paging clears the
                            // cursor and ends the list.
                            afterLoadMore((java.util.List) response.data);
                            mPagingBean = response.paging;
                            setLoadEnd(response.paging == null || response.paging.isIs_end());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                            // The failed page load goes to the base class after the tip.
                            afterLoadMoreError();
                        }
                    });
        } else {
            // With no cursor, loadMoreComplete closes the current load-more attempt without
            // declaring the list finished.
            mAdapter.loadMoreComplete();
        }
    }
}
