/*
 * Sets up a paged list screen around a RecyclerView, a quick adapter and an optional
 * swipe-to-refresh layout, leaving subclasses to supply the views, adapter, layout manager,
 * decoration and touch listener. initViews builds the refresh layout, adapter, recycler view and
 * state views in that order, because each step reads fields or views set by the one before. A pull
 * or a retry tap goes through loadRefresh, and scrolling to the end goes through loadMore. The
 * after* methods then put the result into the adapter and choose which state layout (empty,
 * loading or error) is drawn on top.
 */
package com.quavitor.chao.module.base;

import android.os.Bundle;
import android.os.Handler;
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
import com.quavitor.chao.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewActivity extends BaseActivity {
    /**
     * Number of placeholder items testData makes, so each default refresh or load-more adds 15
     * items.
     */
    public static final int PAGE_SIZE = 15;

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected BaseQuickAdapter mAdapter;
    protected Handler mHandler = new Handler();
    /**
     * Root FrameLayout of the adapter's empty view, which stacks the empty, loading and error
     * layouts; whichever was last brought to front is drawn on top.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Moves the description text in the empty layout and the retry button in the error layout so
     * they hang from the top of their layout. Each view's bottom constraint is cleared and its top
     * is tied to the parent's top with a margin of dp converted to pixels. For example, 80 dp on a
     * screen with density 3 gives about 240 px. Call this only after initViews, because the state
     * fields are null until initEmptyView runs.
     */
    protected void updateEmptyTop(int dp) {
        ConstraintSet set = new ConstraintSet();
        set.clone(emptyStateLayout);
        set.clear(tvEmptyDes.getId(), ConstraintSet.BOTTOM);
        set.connect(tvEmptyDes.getId(), ConstraintSet.TOP, emptyStateLayout.getId(), ConstraintSet.TOP, ConvertUtils.dp2px(dp));
        set.applyTo(emptyStateLayout);

        ConstraintSet set2 = new ConstraintSet();
        set2.clone(errorStateLayout);
        set2.clear(btnRetry.getId(), ConstraintSet.BOTTOM);
        set2.connect(btnRetry.getId(), ConstraintSet.TOP, errorStateLayout.getId(), ConstraintSet.TOP, ConvertUtils.dp2px(dp));
        set2.applyTo(errorStateLayout);
    }


    /**
     * Order matters: the adapter must exist before the recycler view is given it, and
     * initRecyclerView sets the adapter's empty view, which initEmptyView then looks up.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initRefreshLayout();
        initAdapter();
        initRecyclerView();
        initEmptyView();
    }

    private void initEmptyView() {
        // Assumes the layout_state root is a FrameLayout holding all three state layouts; a
        // different root type fails this cast.
        stateLayout = (FrameLayout) mAdapter.getEmptyView();
        emptyStateLayout = mAdapter.getEmptyView().findViewById(R.id.layoutEmptyState);
        loadingStateLayout = mAdapter.getEmptyView().findViewById(R.id.layoutLoadingState);
        errorStateLayout = mAdapter.getEmptyView().findViewById(R.id.layoutErrorState);
        ivEmptyIcon = emptyStateLayout.findViewById(R.id.ivEmptyIcon);
        tvEmptyTitle = emptyStateLayout.findViewById(R.id.tvEmptyTitle);
        tvEmptyDes = emptyStateLayout.findViewById(R.id.tvEmptyDes);
        btnEmpty = emptyStateLayout.findViewById(R.id.btnEmpty);
        btnRetry = errorStateLayout.findViewById(R.id.btnRetry);

        // Retry starts a fresh first-page load rather than repeating the failed load-more.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRefresh();
            }
        });

        configureEmptyView();
    }

    /**
     * Hook that runs once all state views are bound, so overrides can set icons, texts or the
     * empty button.
     */
    protected void configureEmptyView() {
    }

    /**
     * Fails fast if the subclass returns no adapter, since every later step uses mAdapter.
     */
    protected void initAdapter() {
        mAdapter = newAdapter();
        if (mAdapter == null) {
            throw new NullPointerException("can not be null");
        }
        mAdapter.setLoadMoreView(getLoadMoreView());
        // getRecyclerView() is passed directly because mRecyclerView is not assigned until
        // initRecyclerView runs after this method.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, getRecyclerView());
    }

    /**
     * Footer shown during load-more; the three ids must exist inside layout_load_more for its
     * loading, failed and end states.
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
     * A null refresh layout is allowed and only turns pull-to-refresh off; every later use of it
     * checks for null.
     */
    protected void initRefreshLayout() {
        mSwipeRefreshLayout = getRefreshLayout();
        if (mSwipeRefreshLayout == null) {
            return;
        }
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Brings the loading layout to the front so it covers an earlier empty or error
                // state while the refresh runs. It is set later in initEmptyView, but it is only
                // read here once a swipe happens.
                loadingStateLayout.bringToFront();
                loadRefresh();
            }
        });
    }

    @Override
    protected void loadDataLazy() {
        loadRefresh();
    }

    protected void initRecyclerView() {
        mRecyclerView = getRecyclerView();
        if (mRecyclerView == null) {
            throw new NullPointerException("can not be null");
        }
        mRecyclerView.setLayoutManager(newLayoutManager());
        if (newItemDecoration() != null) {
            mRecyclerView.addItemDecoration(newItemDecoration());
        }
        mRecyclerView.setAdapter(mAdapter);
        // 屏蔽变化效果
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addOnItemTouchListener(getOnItemTouchListener());
        mAdapter.setEmptyView(R.layout.layout_state, mRecyclerView);
    }

    /**
     * Default refresh waits 1000 ms on the main-thread handler, then replaces the whole list with
     * testData and stops the spinner. Subclasses that load real data override it and report
     * through afterLoadRefresh or afterLoadRefreshError.
     */
    protected void loadRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.getData().clear();
                List lst = testData();
                mAdapter.getData().addAll(lst);
                mAdapter.notifyDataSetChanged();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    /**
     * Replaces the list with the first page (null counts as empty), re-enables load-more, and
     * stops the spinner.
     */
    protected void afterLoadRefresh(List data) {
        mAdapter.getData().clear();
        if (data != null) {
            mAdapter.getData().addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // For a null or empty result the empty layout is brought in front of the loading one
        // brought up by the pull.
        if (data == null || data.size() == 0) {
            emptyStateLayout.bringToFront();
        }
    }

    /**
     * Leaves the current items in place, so only the state layout changes, to the error view with
     * its retry button.
     */
    protected void afterLoadRefreshError() {
        mAdapter.setEnableLoadMore(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        errorStateLayout.bringToFront();
    }

    /**
     * Called after a page arrives: true shows the end footer through loadMoreEnd, and false
     * enables load-more again for the next page.
     */
    protected void setLoadEnd(boolean loadEnd) {
        if (loadEnd) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * Default load-more appends one placeholder page after 1000 ms and marks the footer complete
     * so the next scroll can trigger again.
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

    /**
     * Appends the page and resets the footer; it does not detect the last page, so callers use
     * setLoadEnd for that.
     */
    protected void afterLoadMore(List data) {
        mAdapter.addData(data);
        mAdapter.loadMoreComplete();
    }

    protected void afterLoadMoreError() {
        mAdapter.loadMoreFail();
    }

    /**
     * Returns PAGE_SIZE plain Objects, so a call always yields 15 items.
     */
    protected List<?> testData() {
        List list = new ArrayList();
        for (int i = 0; i < PAGE_SIZE; i++) {
            list.add(new Object());
        }
        return list;
    }

    /**
     * May return null to disable pull-to-refresh, while getRecyclerView and newAdapter must not
     * return null.
     */
    protected abstract SwipeRefreshLayout getRefreshLayout();

    protected abstract RecyclerView getRecyclerView();

    protected abstract BaseQuickAdapter newAdapter();

    /**
     * Called twice in initRecyclerView, once for the null check and once to add it, so the result
     * must be consistently null or non-null.
     */
    protected abstract RecyclerView.ItemDecoration newItemDecoration();

    protected abstract RecyclerView.LayoutManager newLayoutManager();

    protected abstract RecyclerView.OnItemTouchListener getOnItemTouchListener();
}
