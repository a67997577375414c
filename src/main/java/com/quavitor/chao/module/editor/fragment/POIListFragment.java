/*
 * Lists points of interest that match the inherited search text near the device's last known
 * location. Pages are fetched through EditorService and shown through the parent list's adapter.
 * initViews asks LocationManager for one location fix and starts the first page at once. If the
 * location is not valid at that moment, the query carries an empty location string. A refresh
 * replaces the list, publishes its response to POILiveData and stores the paging cursor. loadMore
 * follows that cursor until the server marks the end or sends none.
 */
package com.quavitor.chao.module.editor.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.EditorService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.LocationManager;
import com.quavitor.chao.module.editor.livedata.POILiveData;

import io.reactivex.functions.Consumer;

import java.util.List;

public class POIListFragment extends TagListFragment {
    /**
     * The tags bean goes into a static field inherited from the parent class, so it is shared by
     * every instance, and the arguments bundle stays empty.
     */
    public static POIListFragment newInstance(TagsBean rawTagsBean) {
        POIListFragment fragment = new POIListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        POIListFragment.rawTagsBean = rawTagsBean;
        return fragment;
    }


    @Override
    protected void loadDataLazy() {
        // no op
    }

    @Override
    protected void loadRefresh() {
        // Load-more stays off while a refresh is in flight; setLoadEnd decides afterward whether
        // paging resumes.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance()
                .createApi(EditorService.class)
                .searchPoi(mSearch, wrapLocationStr())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        FeedResponse response = (FeedResponse) object;
                        afterLoadRefresh((List) response.data);

                        // Only refresh responses are published; loadMore results do not reach
                        // POILiveData.
                        POILiveData.getInstance().setValue(response);
                        // Clears the paging when the response carries none.
                        mPagingBean = response.paging;
                        // A refresh with no paging is not treated as the end. The next loadMore
                        // then sees a null mPagingBean and just completes without a request.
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
        // With no cursor, or an empty next link, there is nothing more to fetch, so the load-more
        // spinner is closed without a request.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance()
                .createApi(EditorService.class)
                .followPoiNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        FeedResponse response = (FeedResponse) object;
                        afterLoadMore((List) response.data);
                        mPagingBean = response.paging;
                        // Unlike a refresh, a missing paging object here ends loading.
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

    /**
     * Builds "[lat,lng]" from LocationManager's stored coordinates, for example lat 31.2 and lng
     * 121.5 give "[31.2,121.5]". It returns an empty string when the location is not valid.
     */
    String wrapLocationStr() {
        if (!LocationManager.getInstance().isValid()) {
            return "";
        }

        return "[" + LocationManager.getInstance().mLat + "," + LocationManager.getInstance().mLng + "]";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Requests a fix, but loadRefresh runs right after and reads whatever location is valid at
        // that moment.
        LocationManager.getInstance().locOnce();
        loadRefresh();
    }
}
