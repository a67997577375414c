/*
 * Base fragment that combines a SwipeRefreshLayout, a BaseQuickAdapter and a RecyclerView into one
 * paged list with pull-to-refresh, load-more and an empty/loading/error overlay. initViews builds
 * the pieces from the subclass's abstract factories, and onViewCreated then finds the overlay
 * views inside the adapter's empty view. loadRefresh and loadMore start loading, and the afterLoad
 * methods apply the results or a failure, stop the spinner and pick the overlay state that comes
 * to the front.
 */
package com.quavitor.chao.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView基础页面
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment {

    protected BaseQuickAdapter mAdapter;

    public RecyclerView mRecyclerView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The adapter's empty view, inflated from layout_state; the state shown is the child layout
     * last brought to the front with bringToFront.
     */
    protected FrameLayout stateLayout;
    protected ConstraintLayout emptyStateLayout;
    protected ConstraintLayout loadingStateLayout;
    protected ConstraintLayout errorStateLayout;
    protected ImageView ivEmptyIcon;
    protected TextView tvEmptyTitle;
    protected TextView tvEmptyDes;
    protected Button btnEmpty;
    protected Button btnRetry;
    /**
     * 默认设置为每页15条数据
     */
    public static final int PAGE_SIZE = 15;

    /**
     * 下拉刷新标记
     */
    protected boolean isPullByGesture = false;

    /**
     * Bound to the looper of the thread that builds the fragment; onDestroyView removes all
     * pending callbacks, so delayed loads never touch the adapter after the view is gone.
     */
    protected Handler mHandler = new Handler();

    /**
     * Called by both initAdapter and initRecyclerView; a null return makes initRecyclerView throw.
     */
    protected abstract RecyclerView getRecyclerView();

    /**
     * 必须实现
     */
    protected abstract SwipeRefreshLayout getRefreshLayout();

    protected abstract RecyclerView.LayoutManager newLayoutManager();

    protected abstract BaseQuickAdapter newAdapter();


    protected abstract RecyclerView.ItemDecoration newItemDecoration();

    protected abstract RecyclerView.OnItemTouchListener getOnItemTouchListener();


    /**
     * Depends on initRecyclerView having already attached the empty view, because every lookup
     * goes through mAdapter.getEmptyView(); the cast assumes layout_state's root is a FrameLayout.
     * configureEmptyView runs last, so overrides can use every field set here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateLayout = (FrameLayout) mAdapter.getEmptyView();
        emptyStateLayout = mAdapter.getEmptyView().findViewById(R.id.layoutEmptyState);
        loadingStateLayout = mAdapter.getEmptyView().findViewById(R.id.layoutLoadingState);
        errorStateLayout = mAdapter.getEmptyView().findViewById(R.id.layoutErrorState);

        ivEmptyIcon = emptyStateLayout.findViewById(R.id.ivEmptyIcon);
        tvEmptyTitle = emptyStateLayout.findViewById(R.id.tvEmptyTitle);
        tvEmptyDes = emptyStateLayout.findViewById(R.id.tvEmptyDes);
        btnEmpty = emptyStateLayout.findViewById(R.id.btnEmpty);

        btnRetry = errorStateLayout.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadRefresh();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        configureEmptyView();
    }

    /**
     * Hook for subclasses, for example to call updateEmptyTop; does nothing by default.
     */
    protected void configureEmptyView(){

    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Clears the bottom constraint of the empty description and the retry button, so only their
     * top connection places them, offset from the layout's top. top is in dp: 40 becomes
     * ConvertUtils.dp2px(40), which is 120 px at density 3.
     */
    protected void updateEmptyTop(int top){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(emptyStateLayout);
        constraintSet.clear(tvEmptyDes.getId(),ConstraintSet.BOTTOM);
        constraintSet.connect(tvEmptyDes.getId(),ConstraintSet.TOP,emptyStateLayout.getId(),ConstraintSet.TOP, ConvertUtils.dp2px(top));
        constraintSet.applyTo(emptyStateLayout);

        ConstraintSet constraintSetError = new ConstraintSet();
        constraintSetError.clone(errorStateLayout);
        constraintSetError.clear(btnRetry.getId(),ConstraintSet.BOTTOM);
        constraintSetError.connect(btnRetry.getId(),ConstraintSet.TOP,errorStateLayout.getId(),ConstraintSet.TOP, ConvertUtils.dp2px(top));
        constraintSetError.applyTo(errorStateLayout);

    }

    /**
     * The order matters: initRecyclerView sets mAdapter on the list and attaches its empty view,
     * so initAdapter must run first.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initRefreshLayout();
        initAdapter();
        initRecyclerView();
    }

    @Override
    protected void loadDataLazy() {
        loadRefresh();
    }

    /**
     * Throws if the subclass returns null; the load-more listener is bound to getRecyclerView(),
     * so that view must already exist.
     */
    protected void initAdapter(){
        mAdapter = newAdapter();
        if (mAdapter == null) {
            throw new NullPointerException("can not be null");
        }
        mAdapter.setLoadMoreView(getLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, getRecyclerView());
    }

    /**
     * Maps the footer to layout_load_more and its loading, failed and end child views.
     */
    protected LoadMoreView getLoadMoreView() {
        return new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.layout_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        };
    }

    /**
     * A null refresh layout just leaves pull-to-refresh off; later methods check for null before
     * stopping the spinner.
     */
    protected void initRefreshLayout() {
        mSwipeRefreshLayout = getRefreshLayout();
        if(mSwipeRefreshLayout == null){
            return;
        }
        //颜色样式
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        //刷新事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Relies on onViewCreated having set loadingStateLayout; the gesture flag stays
                // set until setLoadEnd clears it.
                isPullByGesture = true;
                loadingStateLayout.bringToFront();
                loadRefresh();
            }
        });
    }

    protected void initRecyclerView() {
        mRecyclerView = getRecyclerView();
        if (mRecyclerView == null) {
            throw new NullPointerException("can not be null");
        }
        mRecyclerView.setLayoutManager(newLayoutManager());
        if(newItemDecoration() != null){
            mRecyclerView.addItemDecoration(newItemDecoration());
        }
        // The item animator is cast to SimpleItemAnimator to turn off change animations, so
        // notifyDataSetChanged does not animate each rebound item.
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addOnItemTouchListener(getOnItemTouchListener());
        //设置空布局
        mAdapter.setEmptyView(R.layout.layout_state,mRecyclerView);

    }

    /**
     * By default, waits 1000 ms, replaces all data with testData() and stops the spinner;
     * overrides can report through afterLoadRefresh or afterLoadRefreshError.
     */
    protected void loadRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.getData().clear();
                mAdapter.getData().addAll(testData());
                mAdapter.notifyDataSetChanged();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    /**
     * Replaces the list rather than appending to it, and turns load-more back on. Only a null or
     * empty list brings the empty state forward.
     */
    protected void afterLoadRefresh(List refreshList) {
        mAdapter.getData().clear();
        if (refreshList != null) {
            mAdapter.getData().addAll(refreshList);
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if(refreshList == null || refreshList.size() == 0){
            //显示空布局
            emptyStateLayout.bringToFront();
        }

    }

    /**
     * Keeps the current items and shows the error state, whose retry button calls loadRefresh.
     */
    protected void afterLoadRefreshError() {
        mAdapter.setEnableLoadMore(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        errorStateLayout.bringToFront();
    }


    /**
     * By default, appends PAGE_SIZE more objects after 1000 ms and marks the page complete, so it
     * never reaches loadMoreEnd.
     */
    protected void loadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.addData(testData());
                mAdapter.loadMoreComplete();
            }
        }, 1000);
    }



    protected void afterLoadMore(List loadMoreList) {
        mAdapter.addData(loadMoreList);
        mAdapter.loadMoreComplete();
    }

    /**
     * Switches the footer to its failure view and leaves the loaded items as they are.
     */
    protected void afterLoadMoreError() {
        mAdapter.loadMoreFail();
    }

    /**
     * true shows the end footer so no more pages are requested; false turns load-more back on. In
     * both cases the pull-gesture flag is reset.
     */
    protected void setLoadEnd(boolean isEnd){
        if(isEnd){
            mAdapter.loadMoreEnd();
        }else {
            mAdapter.setEnableLoadMore(true);
        }
        isPullByGesture = false;
    }


    /**
     * Builds PAGE_SIZE (15) new Object instances for the default loadRefresh and loadMore.
     */
    protected List<?> testData(){
        List list = new ArrayList();
        for (int i = 0; i < PAGE_SIZE; i++) {
            list.add(new Object());
        }
        return list;
    }
}
