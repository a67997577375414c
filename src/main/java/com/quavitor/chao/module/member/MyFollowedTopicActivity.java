/*
 * Shows the list returned by MemberService.myFollowingTopic as a paged list with pull-to-refresh
 * and load-more, on top of BaseRecyclerViewActivity, which calls back into the view getters,
 * factory methods and the two load methods. loadRefresh fetches the first page and loadMore
 * fetches later pages from TopicService.topicNext. Both hand rows to the base class's afterLoad
 * methods and store the response's paging in mPagingBean, which is the only state linking one page
 * request to the next. Tapping a row opens the topic. Tapping its follow button sends follow or
 * unfollow according to the row's relation, and on success redraws just that row.
 */
package com.quavitor.chao.module.member;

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
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.BaseRecyclerViewActivity;
import com.quavitor.chao.module.member.adapter.MyFollowedTopicAdapter;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Route("chaofakeurl://topic/followee")
@NBSInstrumented
public class MyFollowedTopicActivity extends BaseRecyclerViewActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * These three fields are filled by MyFollowedTopicActivity_ViewBinding. The base class reaches
     * the list views only through getRefreshLayout and getRecyclerView.
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    /**
     * Cursor taken from the last page response; loadMore reads its next value. A refresh always
     * replaces it, clearing it when the response has no paging; a later page replaces it only when
     * its response carries paging.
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

    /**
     * The adapter starts with an empty list; rows arrive only through afterLoadRefresh and
     * afterLoadMore.
     */
    @Override
    protected BaseQuickAdapter newAdapter() {
        return new MyFollowedTopicAdapter(new ArrayList());
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        // One listener serves both row taps and taps on child views inside a row; the two
        // long-click handlers do nothing.
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicBean item= (TopicBean) adapter.getItem(position);
                // getItem can yield null for a position outside the data, so such a tap is
                // ignored.
                if(null!=item){
                    WXManager.enterTopic(view.getContext(),item.getId());
                }

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button is handled; clicks on any other child view fall through
                // the switch.
                switch (view.getId()){
                    case R.id.btnFollow:{
                        TopicBean item= (TopicBean) adapter.getItem(position);
                        if(null==item){
                            return;
                        }
                        int relation=item.getRelation();
                        // Relation 0 sends follow and relation 1 sends unfollow. Any other value
                        // matches no case, so the button does nothing for it.
                        switch (relation){
                            case 0:{
                                follow(adapter,position);
                                break;
                            }
                            case 1:{
                                unfollow(adapter,position);
                                break;
                            }
                        }


                        break;
                    }
                }
            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // This local shadows the bound field titleBar, and looks up the same id again.
        TitleBar titleBar=findViewById(R.id.titleBar);
        titleBar.setTitle("我的关注话题");
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    @Override
    protected void loadRefresh() {

        // Load-more is switched off while the first page is requested, so loadMore does not run
        // against the previous list's cursor. setLoadEnd in the success path decides the state
        // that follows.
        mAdapter.setEnableLoadMore(false);

        HttpManager.getInstance().createApi(MemberService.class)
                .myFollowingTopic()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse<List<TopicBean>>>() {
                    @Override
                    public void accept(FeedResponse<List<TopicBean>> response) throws Exception {

                        afterLoadRefresh(response.data);

                        mPagingBean = response.paging;

                        // Loading ends when paging is missing or flagged as the end.
                        setLoadEnd(null == response.paging || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure mPagingBean keeps its old value.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // There is nothing to fetch without a cursor or with an empty next value, so
        // loadMoreComplete ends the load-more state without adding rows. Example: after a refresh
        // whose response had no paging, mPagingBean is null and every load-more stops here.
        if (null == mPagingBean || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }

        // The next page is requested by the cursor string alone, through TopicService rather than
        // the member service used for the first page.
        HttpManager.getInstance().createApi(TopicService.class)
                .topicNext(mPagingBean.getNext())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse<List<TopicBean>>>() {
                    @Override
                    public void accept(FeedResponse<List<TopicBean>> response) throws Exception {
                        afterLoadMore(response.data);

                        mPagingBean = response.paging;

                        // This is the same end test as in refresh. A null paging or isIs_end()
                        // returning true marks the list as fully loaded.
                        setLoadEnd(null == response.paging || response.paging.isIs_end());


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The cursor is left unchanged on failure, so a later load-more asks for
                        // the same next value again.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadMoreError();
                    }
                });
    }

    /**
     * Follows the topic at position and, on success, sets its relation to 1 and redraws its row.
     * The mAdapter parameter shadows the base field. position is a data index, so the header count
     * is added to get the adapter row: with one header, data index 3 redraws row 4. On failure the
     * relation stays as it was and errorWithLoginShow handles the error.
     */
    public void follow(final BaseQuickAdapter mAdapter, final int position) {
        TopicBean t = (TopicBean) mAdapter.getItem(position);

        if (t == null) return;

        final TopicBean topicBean =t;
        String topicId = t.getId();

        HttpManager.getInstance().createApi(TopicService.class)
                .follow(topicId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        topicBean.setRelation(1);
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);

                    }
                });
    }

    /**
     * This mirrors follow: it sends unFollow for the topic's id, then on success sets the relation
     * to 0 and redraws the same header-adjusted row.
     */
    public void unfollow(final BaseQuickAdapter mAdapter, final int position) {
        TopicBean t= (TopicBean) mAdapter.getItem(position);
        if (t== null)
            return;

        final TopicBean topicBean=t;
        String topicId=t.getId();

        HttpManager.getInstance().createApi(TopicService.class)
                .unFollow(topicId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        topicBean.setRelation(0);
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
        return R.layout.activity_my_followed_topics;
    }

    /**
     * Tracing starts before super.onCreate, so the creation work is inside the trace. Each
     * lifecycle override below wraps its super call with begin and end hooks in the same way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
