/*
 * Shows a topic's newest posts by subclassing HashtagTrendFragment and replacing only the refresh
 * request with TopicService.getNewest. It reuses the parent's id field, adapter and paging state.
 * A refresh disables load-more, replaces the list, then stores the response's paging cursor for
 * later pages.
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

public class TopicNewestFragment extends HashtagTrendFragment {

    public static TopicNewestFragment newInstance(String id) {
        TopicNewestFragment fragment = new TopicNewestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadRefresh() {
        // Turned off first so that a load-more cannot fire against the previous cursor while the
        // new first page is in flight.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(TopicService.class)
                .getNewest(id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);

                        // The paging state follows the response; one without paging clears it.
                        mPagingBean = response.paging;

                        // With no paging object the && yields false, so the list stays open to
                        // load more; only an is_end of true ends it.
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

}
