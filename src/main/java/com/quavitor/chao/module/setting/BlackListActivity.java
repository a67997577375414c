/*
 * Shows a paged list of blocked members in a swipe-to-refresh RecyclerView. Tapping a row opens
 * that member's profile, and the row's button toggles the block. The class overrides the factory
 * and hook methods of BaseRecyclerViewActivity. loadRefresh fetches the first page, and loadMore
 * follows the next cursor saved in mPagingBean. block and unBlock change a member's relation code
 * only after the server call succeeds, then redraw that row. The lifecycle overrides wrap the
 * superclass calls in performance-tracing hooks.
 */
package com.quavitor.chao.module.setting;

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
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.BaseRecyclerViewActivity;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BlackListActivity extends BaseRecyclerViewActivity{

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Cursor from the most recent page response; when it is null or its next value is empty,
     * loadMore fetches nothing.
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
        return new BlackListAdapter(new ArrayList<>());
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        // Returns null, so no item decoration is supplied for the list.
        return null;
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The item is null-checked before use, so a tap that cannot be mapped to a member
                // does nothing.
                ProfileBean profileBean = (ProfileBean) adapter.getItem(i);
                if(profileBean != null){
                    MyRouterManager.getInstance().enterMemberProfile(profileBean.getId());
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                switch (view.getId()){
                    case R.id.btnRelieve:
                        ProfileBean profileBean = (ProfileBean) adapter.getItem(i);
                        if(profileBean == null){
                            return;
                        }
                        // relation 5 means the member is already blocked
                        if(profileBean.getRelation() == 5){
                            unBlock(adapter, i);
                        }else{
                            block(adapter, i);
                        }
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int i) {

            }
        };
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

    }

    @Override
    protected void initTitleBar() {
        titleBar.setTitle("黑名单");
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onRightClick(View view) {

            }
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }
            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    protected void setTitle(String title){
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(title);
    }

    @Override
    protected void loadRefresh() {
        // Load-more is switched off before the first-page request, so a load-more page is not
        // fetched while the list is being replaced.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(MemberService.class)
                .blocklist()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(o -> {
                    FeedResponse responseBodyResponse = (FeedResponse) o;
                    afterLoadRefresh((List) responseBodyResponse.data);
                    // Paging is always overwritten. A response without paging clears the cursor.
                    mPagingBean = responseBodyResponse.paging;

                    // A missing paging object counts as not ended here, unlike in loadMore. The
                    // list then allows load-more, but loadMore finds mPagingBean null and only
                    // completes.
                    boolean isEnd = (responseBodyResponse.paging != null && responseBodyResponse.paging.isIs_end());
                    setLoadEnd(isEnd);
                },throwable -> {
                    ErrorHandler.errorShowTip(throwable);
                    afterLoadRefreshError();
                });
    }

    @Override
    protected void loadMore() {
        // With no cursor, loadMore completes immediately so the adapter's loading footer does not
        // stay spinning.
        if(mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())){
            mAdapter.loadMoreComplete();
            return;
        }

        HttpManager.getInstance().createApi(MemberService.class)
                .blocklistNext(mPagingBean.getNext())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(o -> {
                    FeedResponse responseBodyResponse = (FeedResponse) o;
                    afterLoadMore((List) responseBodyResponse.data);
                    mPagingBean = responseBodyResponse.paging;
                    // Ends paging when paging is missing or reports is_end. For example, a page
                    // with is_end false and a next cursor keeps load-more open for the following
                    // page.
                    boolean isEnd = (responseBodyResponse.paging == null || responseBodyResponse.paging.isIs_end());
                    setLoadEnd(isEnd);
                },throwable -> {
                    ErrorHandler.errorShowTip(throwable);
                    afterLoadMoreError();
                });
    }

    /**
     * The parameter mAdapter shadows the activity's field of the same name; the row is re-read
     * from the adapter that was passed in.
     */
    public void block(BaseQuickAdapter mAdapter, int position){

        ProfileBean profileBean = (ProfileBean)mAdapter.getItem(position);
        if(profileBean == null){
            return;
        }

        String memberId = profileBean.getId();
        HttpManager.getInstance().createApi(MemberService.class)
                .block(memberId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(o->{
                    // The relation is set to 5 only after the server accepts the block, so the
                    // button label always follows a confirmed state.
                    profileBean.setRelation(5);
                    // getItem uses a data index, but notifyItemChanged needs an adapter position
                    // that counts header views. For example, data index 2 with one header redraws
                    // position 3.
                    mAdapter.notifyItemChanged(position+mAdapter.getHeaderLayoutCount());
                },throwable->{
                    // On failure the relation is left unchanged and the row is not redrawn.
                    ErrorHandler.errorWithLoginShow(throwable);
                });
    }

    public void unBlock(BaseQuickAdapter mAdapter, int position){
        ProfileBean profileBean = (ProfileBean)mAdapter.getItem(position);
        if(profileBean == null){
            return;
        }
        String memberId = profileBean.getId();
        HttpManager.getInstance().createApi(MemberService.class)
                .unBlock(memberId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(o->{

                    // Relation 0 makes the adapter show the block label again, so the member stays
                    // in the list and can be re-blocked from the same row.
                    profileBean.setRelation(0);
                    mAdapter.notifyItemChanged(position+mAdapter.getHeaderLayoutCount());
                },throwable->{
                    ErrorHandler.errorWithLoginShow(throwable);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    public NBSTraceUnit _nbs_trace;
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the trace also covers the base class's setup;
        // the end marker follows it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before the superclass handles it; the superclass result is
        // returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        // The state monitor is told of start and stop before the superclass lifecycle call runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
