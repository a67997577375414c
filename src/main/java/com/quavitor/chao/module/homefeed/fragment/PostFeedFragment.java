/*
 * Loads the feed for one post, named by a post_id argument, through FeedService. initViews reads
 * the id and the title from the fragment arguments, and closes the activity when the id is empty.
 * loadRefresh then fetches the feed, replaces the list and the paging cursor, and marks whether
 * paging has ended. getPlace builds a place string from the same id.
 */
package com.quavitor.chao.module.homefeed.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.FeedService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.main.fragment.HomeFragment;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import io.reactivex.functions.Consumer;

import java.util.List;

@Deprecated
public class PostFeedFragment extends HomeFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    protected void initObserve() {

    }

    /**
     * Set in initViews and read later by loadRefresh and getPlace.
     */
    private String post_id;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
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
            post_id = args.getString("post_id");
            // An empty id finishes the host activity and returns early, so the title is never
            // applied.
            if (TextUtils.isEmpty(post_id)) {
                getActivity().finish();
                return;
            }
            String title = args.getString(KEY_TITLE);
            String subtitle = args.getString(KEY_SUBTITLE);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
        }
    }

    @Override
    protected void loadRefresh() {
        // Load-more is switched off before the request starts, and setLoadEnd sets its end state
        // once the response arrives.
        mAdapter.setEnableLoadMore(false);
        // The request is unwrapped by FeedResponseTransformer and passed through the shared
        // scheduler setup before either callback below runs.
        HttpManager.getInstance().createApi(FeedService.class)
                .getPostFeed(post_id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The consumer is typed Object, so the result is cast back to the feed
                        // response shape.
                        FeedResponse<List<FeedBean>> response = (FeedResponse<List<FeedBean>>) o;
                        afterLoadRefresh(response.data);
                        // A response without paging clears the cursor.
                        mPagingBean = response.paging;
                        // Paging counts as ended only when a paging block is present and flagged
                        // is_end. A response with no paging passes false.
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure shows a tip first, then ends the refresh through
                        // afterLoadRefreshError.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        super.loadMore();
    }

    String getPostId() {
        return post_id;
    }

    @Override
    protected String getPlace() {
        // For post_id 42 this returns post?post_id=42; with no id set, string concatenation gives
        // post?post_id=null.
        return "post?post_id=" + getPostId();
    }
}
