/*
 * Screen listing recommended topics with pull-to-refresh, cursor-based paging and a follow button
 * on each row. loadRefresh and loadMore, hooks of the base activity, fetch pages and hand the
 * results back through afterLoadRefresh, afterLoadMore and setLoadEnd. mPagingBean carries the
 * next-page cursor from one request to the next, so loadMore can only fetch after a refresh or an
 * earlier page has supplied one. Tapping a row opens the topic, and the follow button follows or
 * unfollows it depending on the row's relation value, redrawing that row once the server call
 * succeeds. The lifecycle overrides wrap their superclass calls in performance-tracing calls.
 */
package com.quavitor.chao.module.homefeed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.BaseRecyclerViewActivity;
import com.quavitor.chao.module.homefeed.adapter.RecommendedTopicAdapter;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐话题列表
 */
@Route("chaofakeurl://topic/recommend")
@NBSInstrumented
public class RecommendedTopicActivity extends BaseRecyclerViewActivity {

    /**
     * These three fields are filled by RecommendedTopicActivity_ViewBinding from the layout's ids
     * and set back to null by its unbind.
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * Cursor from the last successful response. It is null before the first load and after a
     * response without paging, and in either case loadMore requests nothing.
     */
    private PagingBean mPagingBean;

    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseQuickAdapter newAdapter() {
        return new RecommendedTopicAdapter(new ArrayList());
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the topic by its id through WXManager, and a null item is
                // ignored.
                TopicBean item = (TopicBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                WXManager.enterTopic(view.getContext(), item.getId());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btnFollow:
                        TopicBean item = (TopicBean) adapter.getItem(position);
                        if (item == null) {
                            return;
                        }

                        // Relation 0 calls follow and 1 calls unfollow, while any other value
                        // makes the button do nothing. Each success flips the value, so the button
                        // toggles between the two.
                        switch (item.getRelation()) {
                            case 0:
                                // 关注
                                follow(adapter, position);
                                break;
                            case 1:
                                // 取消关注
                                unfollow(adapter, position);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // This local lookup finds the same view that the titleBar field is bound to.
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("推荐话题");
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    /**
     * Load-more is disabled while refreshing so it cannot run alongside the refresh; setLoadEnd
     * decides whether it comes back. A response without paging clears the cursor and is
     * treated as not ended.
     */
    @Override
    protected void loadRefresh() {
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance()
                .createApi(TopicService.class)
                .topicList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Items are handed over before the cursor is replaced. For example, paging
                        // with is_end true passes true to setLoadEnd.
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is shown and then afterLoadRefreshError is called, while
                        // mPagingBean keeps its earlier cursor.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // Without a cursor there is no next page, so loadMoreComplete closes the pending load-more
        // without adding items and no request is sent.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }

        HttpManager.getInstance()
                .createApi(TopicService.class)
                .topicNext(mPagingBean.getNext())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        // New items are appended before the cursor advances, so the next loadMore
                        // asks for response.paging's next value.
                        afterLoadMore((List) response.data);
                        mPagingBean = response.paging;
                        // Unlike in loadRefresh, a response without paging counts as the end here,
                        // which matches mPagingBean being null and loadMore having nothing left to
                        // fetch.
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
     * Follows the topic at this data position. The adapter parameter carries the same name as the
     * inherited mAdapter field, and the one passed in is the one that gets updated.
     */
    public void follow(final BaseQuickAdapter mAdapter, final int position) {
        TopicBean topicBean = (TopicBean) mAdapter.getItem(position);
        if (topicBean == null) {
            return;
        }
        final TopicBean topicBeanC = topicBean;
        final String id = topicBean.getId();
        HttpManager.getInstance()
                .createApi(TopicService.class)
                .follow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        topicBeanC.setRelation(1);
                        // getItem takes a data index, while notifyItemChanged takes a list
                        // position that counts header views, so the header count is added: with
                        // one header, data position 2 is row 3.
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the relation is left unchanged, so the button keeps its old
                        // state; errors go through errorWithLoginShow rather than errorShowTip.
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Mirror of follow: it calls unFollow and, on success, sets relation back to 0 and redraws the
     * row.
     */
    public void unfollow(final BaseQuickAdapter mAdapter, final int position) {
        TopicBean topicBean = (TopicBean) mAdapter.getItem(position);
        if (topicBean == null) {
            return;
        }
        final TopicBean topicBeanC = topicBean;
        final String id = topicBean.getId();
        HttpManager.getInstance()
                .createApi(TopicService.class)
                .unFollow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aVoid) throws Exception {
                        topicBeanC.setRelation(0);
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommand_topic_detail;
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    public NBSTraceUnit _nbs_trace;
    /**
     * Tracing begins before super.onCreate and its end is marked after it, so the traced span
     * covers all of the base class's creation work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before the normal handling, which alone decides the return
        // value.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Like resume and start, restart puts a begin or state marker before the superclass call and
     * an end marker after it.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // onStop only reports the state change before super.onStop and records no end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
