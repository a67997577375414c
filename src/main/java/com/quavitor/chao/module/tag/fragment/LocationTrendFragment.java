/*
 * Lists trending posts for a location. It fetches the first page from
 * LocationService.getLocationTrend and relies on HashtagTrendFragment for reading the id in
 * onCreate, for load-more through cardNext and for the empty view. mPagingBean is replaced by each
 * refresh response, and a refresh that returns no paging is not marked as ended.
 */
package com.quavitor.chao.module.tag.fragment;

import android.os.Bundle;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.LocationService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;

import io.reactivex.functions.Consumer;

import java.util.List;

public class LocationTrendFragment extends HashtagTrendFragment {

    /**
     * Stores the id under "id", the key the inherited onCreate reads into the id field.
     */
    public static LocationTrendFragment newInstance(String id) {
        LocationTrendFragment fragment = new LocationTrendFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadRefresh() {
        mAdapter.setEnableLoadMore(false);
        // Identical to the parent's refresh except for the service and the getLocationTrend
        // endpoint.
        HttpManager.getInstance().createApi(LocationService.class)
                .getLocationTrend(id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().<FeedResponse>applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                    @Override
                    public void accept(FeedResponse response) throws Exception {

                        afterLoadRefresh((List) response.data);

                        mPagingBean = response.paging;
                        // For example, is_end true ends paging right away, while a missing paging
                        // keeps it open until the inherited loadMore finds no next cursor.
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable e) throws Exception {
                        ErrorHandler.errorShowTip(e);
                        afterLoadRefreshError();

                    }
                });
    }
}
