/*
 * Lists the posts the member has liked, reusing the explore list base for refresh, paging and the
 * empty state. A refresh fetches the first page from the liked-posts endpoint, and load-more
 * follows the next cursor saved in mPagingBean from the previous response. Both requests go
 * through the feed result transformer and the shared schedulers, and a failure shows an error tip
 * before the base class's error hook runs. Tapping a post opens the post viewer with the whole
 * response and the position.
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

public class MeLikePostFragment extends BaseExploreList2Fragment {

    public static MeLikePostFragment newInstance() {
        return new MeLikePostFragment();
    }


    /**
     * Shown when the list is empty: the likes icon, title and hint text, placed 150 from the top.
     */
    @Override
    protected void configureEmptyView() {
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_empty_like);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("我的赞");
        tvEmptyDes.setText("赞过的帖子会展示在这里");
        updateEmptyTop(150);
    }

    @Override
    protected void toPostList(FeedResponse response, int position) {
        MyRouterManager.getInstance().enterPost(response, position, "喜欢", "");
    }

    @Override
    protected void loadRefresh() {
        // Turned off before the request so a load-more cannot start while the first page is
        // loading.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance()
                .createApi(MemberService.class)
                .likePost()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                    @Override
                    public void accept(FeedResponse response) throws Exception {
                        afterLoadRefresh((java.util.List) response.data);
                        // A response without paging clears the cursor. Loading is marked
                        // as ended only when paging is present and reports the end.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The tip is shown first, then afterLoadRefreshError passes the failure to
                        // the base class.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }


    @Override
    protected void loadMore() {
        // A request is made only with a paging object whose next cursor is non-empty; after a
        // refresh with no paging, mPagingBean is null and the else branch runs.
        if (mPagingBean != null && !TextUtils.isEmpty(mPagingBean.getNext())) {
            // The next cursor from the last response is sent back as given to fetch the following
            // page.
            HttpManager.getInstance()
                    .createApi(MemberService.class)
                    .postNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                        @Override
                        public void accept(FeedResponse response) throws Exception {
                            // A missing paging object clears the cursor and ends loading.
                            afterLoadMore((java.util.List) response.data);
                            mPagingBean = response.paging;
                            setLoadEnd(response.paging == null || response.paging.isIs_end());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                            // After the tip, the base class handles the failed page load.
                            afterLoadMoreError();
                        }
                    });
        } else {
            // Without a cursor no request is made; loadMoreComplete finishes the current load-more
            // without marking the list as ended.
            mAdapter.loadMoreComplete();
        }
    }
}
