package com.quavitor.chao.module.editor.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.chenenyu.router.annotation.Route;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.EditorService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.LocationManager;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Location picker of the editor: places near the current location, or those matching the typed
 * text. The member picker's screen and row handling are reused; a tapped place goes back as an
 * AddTopicEvent of type 3, and CreateEditFragment then asks the server for its id.
 */
@Route("chaofakeurl://app.example/editor_search_loc_fragment")
public class EditorSearchLocFragment extends EditorSearchMemberFragment {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Reads the location (or the location setting) once before the first search.
        LocationManager.getInstance().locOnce();
        super.initViews(savedInstanceState);
    }

    @Override
    protected void initEdit() {
        super.initEdit();
        etSearch.setHint("搜索地点");
    }

    /**
     * Empty text lists the nearby places; other text searches places by name or address. No
     * title row is added: this screen's row handler would send a tapped title back as a topic.
     */
    @Override
    protected void loadSearch() {
        mAdapter.getData().clear();
        mPagingBean = null;
        loadRefresh();
    }

    @Override
    protected void loadRefresh() {
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(EditorService.class)
                .searchPoi(TextUtils.isEmpty(mSearch) ? null : mSearch, wrapLocationStr())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse feedResponse = (FeedResponse) o;
                        afterLoadRefresh((List) feedResponse.data);
                        mPagingBean = feedResponse.paging;
                        setLoadEnd(feedResponse.paging != null && feedResponse.paging.isIs_end());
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
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance().createApi(EditorService.class)
                .followPoiNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse feedResponse = (FeedResponse) o;
                        afterLoadMore((List) feedResponse.data);
                        mPagingBean = feedResponse.paging;
                        setLoadEnd(feedResponse.paging == null || feedResponse.paging.isIs_end());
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
     * Location as "[lat,lng]", or null without a valid location, so the search runs without it.
     */
    private String wrapLocationStr() {
        LocationManager locationManager = LocationManager.getInstance();
        if (!locationManager.isValid()) {
            return null;
        }
        return "[" + locationManager.mLat + "," + locationManager.mLng + "]";
    }
}
