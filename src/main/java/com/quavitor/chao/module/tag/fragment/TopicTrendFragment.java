/*
 * Lists a topic's trending posts with refresh and cursor paging, following the same flow as the
 * ranked list but requesting getTrend. The id comes from the "id" argument, which newInstance sets
 * and onCreate reads. mPagingBean is shared between the refresh and load-more callbacks and is
 * replaced by every response. The two callbacks differ when a response carries no paging: refresh
 * leaves loading open, while load-more ends it.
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

public class TopicTrendFragment extends BaseExploreList2Fragment {

    protected String id;
    /**
     * Never set here; toPostList hands it to enterPost unchanged, so it is null unless the
     * creating code assigns it.
     */
    public String title;

    public static TopicTrendFragment newInstance(String id) {
        TopicTrendFragment fragment = new TopicTrendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the id stays null, and getTrend receives null.
        if (args != null) {
            id = args.getString("id");
        }
    }

    /**
     * Fills the empty view with an icon and fixed text, and passes 150 to updateEmptyTop.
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
        // Turned off while the first page reloads, so loadMore cannot send a request with the
        // cursor that is being replaced.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(TopicService.class)
                .getTrend(id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);

                        // When the response has no paging, the cursor is cleared.
                        mPagingBean = response.paging;

                        // No paging gives false here, unlike in loadMore below; after a refresh,
                        // only an explicit is_end of true marks the end.
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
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
        // Returns without a request when there is no usable cursor, such as a null mPagingBean or
        // a next of "". It still calls loadMoreComplete so the adapter stops its loading
        // indicator.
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
                        afterLoadMore((List) response.data);

                        mPagingBean = response.paging;

                        // Each page re-evaluates the end flag; missing paging is treated as ended.
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // mPagingBean is untouched on failure, so the next loadMore asks for the
                        // same cursor again.
                        ErrorHandler.errorShowTip(e);
                        afterLoadMoreError();
                    }
                });
    }
}
