/*
 * Shows a feed whose content is pushed in through shared LiveData instead of being fetched here.
 * Once it has loaded lazily, it replaces the adapter data and the paging cursor from FeedLiveData,
 * and it scrolls to the positions posted on FeedPositionLiveData. The title bar's left button
 * triggers the activity's back handling, and an optional title argument overrides the title from
 * the layout.
 */
package com.quavitor.chao.module.homefeed.fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chenenyu.router.annotation.Route;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.module.homefeed.livedata.FeedLiveData;
import com.quavitor.chao.module.homefeed.livedata.FeedPositionLiveData;
import com.quavitor.chao.module.main.fragment.HomeFragment;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import java.util.List;

@Route("chaofakeurl://jerryzcxisme/feed_fragment")
public class FeedFragment extends HomeFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";

    @Override
    protected void initObserve() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Only the left button does anything; title and right clicks are ignored.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                getActivity().onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(KEY_TITLE);
            String subtitle = args.getString(KEY_SUBTITLE);
            // A missing or empty title keeps the title the layout already shows.
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // Inside the anonymous observers, this refers to the Observer, so the fragment is reached
        // through this alias.
        final FeedFragment that = this;

        // With the fragment as lifecycle owner, updates arrive only while it is started, and
        // observation ends when it is destroyed. A value already set is delivered when the
        // fragment becomes active.
        FeedLiveData.getInstance().observe(this, new Observer<FeedResponse<List<FeedBean>>>() {
            @Override
            public void onChanged(@Nullable FeedResponse<List<FeedBean>> listFeedResponse) {
                // Each update replaces the paging cursor and the whole list rather than appending
                // to them.
                that.mPagingBean = listFeedResponse.paging;
                that.mAdapter.setNewData(listFeedResponse.data);
            }
        });

        FeedPositionLiveData.getInstance().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // The posted Integer is unboxed and used as an adapter position.
                that.getRecyclerView().scrollToPosition(integer);
            }
        });
    }

    @Override
    protected void loadRefresh() {
        // No request is made here: refresh just ends the spinner and lets load-more run again.
        getRefreshLayout().setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
    }
}
