/*
 * Variant of the hashtag trend page that loads the newest posts. It reuses everything from
 * HashtagTrendFragment and replaces only loadRefresh, which requests TopicService.getNewest for
 * the inherited id and feeds the result into the inherited list helpers.
 */
package com.quavitor.chao.module.tag.fragment;

import android.os.Bundle;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;

import io.reactivex.functions.Consumer;

import java.util.List;

public class HashtagNewestFragment extends HashtagTrendFragment {

    public static HashtagNewestFragment newInstance(String id) {

        HashtagNewestFragment fragment = new HashtagNewestFragment();

        Bundle data = new Bundle();
        // Arguments survive fragment recreation, unlike constructor parameters, so the id travels
        // in the Bundle.
        data.putString("id", id);
        fragment.setArguments(data);

        return fragment;
    }


    @Override
    protected void loadRefresh() {

        // Load-more is turned off while the first page loads, so scrolling cannot start a
        // load-more request during the refresh.
        mAdapter.setEnableLoadMore(false);

        HttpManager.getInstance().createApi(TopicService.class)
                .getNewest(id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                               @Override
                               public void accept(FeedResponse response) throws Exception {

                                   afterLoadRefresh((List) response.data);
                                   // A response without paging clears mPagingBean.
                                   mPagingBean = response.paging;
                                   // The list is marked as ended only when paging is present and
                                   // reports is_end; for example, a null paging gives
                                   // setLoadEnd(false).
                                   setLoadEnd(response.paging != null && response.paging.isIs_end());

                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failure shows a tip through ErrorHandler and then passes
                                   // control to afterLoadRefreshError.
                                   ErrorHandler.errorShowTip(throwable);
                                   afterLoadRefreshError();
                               }
                           }
                );
    }

}
