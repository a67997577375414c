/*
 * Shows the explore feed for one category: a scrolling list whose top bar fades in as the user
 * scrolls down, an optional header row of navigation tags, and item clicks that open or like
 * posts. BaseExploreListFragment supplies most of the list machinery, and this class adds the
 * layout, the paging end handling, the header tags and the click behaviour. overallXScroll is
 * shared by the scroll listener and the re-click observer, which sets it back to zero when it
 * jumps the list to the top. isPullByGesture ties a refresh started by that observer to
 * showToastNewCount, and setLoadEnd clears it again.
 */
package com.quavitor.chao.module.explore.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CategoryBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.explore.adapter.TagHorinzontalAdapter;
import com.quavitor.chao.module.explore.view.TagHorizontalView;
import com.quavitor.chao.router.MyRouterManager;

import java.util.ArrayList;
import java.util.List;

public class ExploreListFragment extends BaseExploreListFragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, so a
     * category can only be supplied through newInstance.
     */
    public ExploreListFragment() {
    }

    /**
     * The category goes onto the field. Its id is also kept in the arguments, so it is still known
     * when the fragment is recreated.
     */
    public static ExploreListFragment newInstance(CategoryBean categoryBean) {
        Bundle args = new Bundle();
        ExploreListFragment fragment = new ExploreListFragment();
        fragment.mCategoryBean = categoryBean;
        // With a null category the arguments bundle is still set but holds no category_id, and
        // mCategoryBean stays null.
        if (categoryBean != null) {
            args.putString("category_id", categoryBean.getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    private TagHorinzontalAdapter mTagHorinzontalAdapter;
    /**
     * Running total of the vertical scroll deltas (dy), in pixels, since the last reset to the
     * top; the top bar's fade is computed from it.
     */
    private int overallXScroll = 0;
    /**
     * Bar at the top of the layout whose alpha and visibility follow overallXScroll.
     */
    View viewTop;
    /**
     * Header placed above the feed items when tags arrive; it is created in initViews, so
     * loadNavItemList depends on initViews having run first.
     */
    TagHorizontalView mTagHorizontalView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore_list;
    }

    /**
     * Decides whether load-more stays available after a load. isPullByGesture is cleared first, so
     * later loads that were not started by a pull show no new-count toast.
     */
    @Override
    protected void setLoadEnd(boolean isEnd) {
        isPullByGesture = false;

        // Only a missing cursor (null paging, or next null or zero-length) together with isEnd
        // true reaches loadMoreEnd; a non-empty next re-enables load-more whatever isEnd says.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            if (isEnd) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.setEnableLoadMore(true);
            }
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    @Override
    protected void initObserver() {
        // When the KEY_RECLICK_EXPLORE event fires, the list jumps to the top and, 300 ms later,
        // the fade state is reset and a refresh starts with the spinner showing.
        EventManager.observe(this, "KEY_RECLICK_EXPLORE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // scrollToPosition does not report the distance it jumped to
                            // onScrolled, so the offset is zeroed here by hand and the bar is
                            // hidden to match.
                            overallXScroll = 0;
                            viewTop.setAlpha(0f);
                            viewTop.setVisibility(View.GONE);

                            // Setting the flag makes showToastNewCount report the result of this
                            // refresh, the same as after a pull by the user.
                            isPullByGesture = true;
                            mSwipeRefreshLayout.setRefreshing(true);
                            loadRefresh();
                        }
                    }, 300);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        viewTop = findViewById(R.id.viewTop);
        mTagHorizontalView = new TagHorizontalView(mContext);

        // Fade thresholds in pixels: up to 30dp of scroll the bar stays hidden, and past 106dp it
        // is fully opaque.
        final int height0 = ConvertUtils.dp2px(30);
        final int height = ConvertUtils.dp2px(106);

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the total falls again, and any value at or
                // below height0, negatives included, keeps the bar hidden.
                overallXScroll += dy;
                if (overallXScroll <= height0) {
                    viewTop.setAlpha(0f);
                    viewTop.setVisibility(View.GONE);
                } else if (overallXScroll <= height) {
                    // fade the top bar in between the two scroll thresholds
                    float alpha = (float) (overallXScroll - height0) / (height - height0);
                    // On a 3x-density screen height0 is 90px and height is 318px, so an offset of
                    // 204px gives alpha (204 - 90) / 228 = 0.5.
                    viewTop.setAlpha(alpha);
                    viewTop.setVisibility(View.VISIBLE);
                } else {
                    viewTop.setAlpha(1f);
                    viewTop.setVisibility(View.VISIBLE);
                }
            }
        });

        // Horizontal tag row inside the fragment's own layout, separate from the header view;
        // loadNavItemList fills it, and tapping an item routes to that item's redirect_url.
        RecyclerView topRecyclerView = (RecyclerView) findViewById(R.id.mTopRecyclerView);
        mTagHorinzontalAdapter = new TagHorinzontalAdapter(new ArrayList<>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(linearLayoutManager);
        topRecyclerView.setAdapter(mTagHorinzontalAdapter);
        topRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NavItemBean item = (NavItemBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                MyRouterManager.getInstance().enterUri(item.getRedirect_url(), null);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Updates the tag header from a server list. A null or empty list removes the header only when
     * it already holds no tags, so a tag row that is already showing stays when a later response
     * brings none.
     */
    @Override
    protected void loadNavItemList(List<NavItemBean> tagList) {
        try {
            if (tagList == null || tagList.isEmpty()) {
                if (!mTagHorizontalView.isEmpty()) {
                    return;
                }
                mAdapter.removeHeaderView(mTagHorizontalView);
                return;
            }

            // Clearing every header before adding this one keeps the view from being added twice
            // on repeated loads, and it also drops any other header.
            mAdapter.removeAllHeaderView();
            mAdapter.addHeaderView(mTagHorizontalView);
            mTagHorizontalView.update(tagList);

            // The row adapter gets a new List<BaseBean> holding the same items, while the header
            // receives tagList itself.
            List<BaseBean> list = new ArrayList<>();
            list.addAll(tagList);
            if (mTagHorinzontalAdapter != null) {
                mTagHorinzontalAdapter.setNewData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feed item handling: the like button child calls reqLike, a tap opens the post, and a long
     * press is passed to onLongClick.
     */
    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.layoutLike:
                        reqLike(position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    FeedBean item = (FeedBean) adapter.getItem(position);
                    // A post whose status is 3 is not opened and a warning toast is shown instead.
                    // A null item or post throws here, the catch drops the tap, and doClickTrack
                    // does not run.
                    if (item.getPost().getStatus() == 3) {
                        ToastUtil.showWarn("该帖子已失效");
                        return;
                    }
                    // Opens the post through the app's internal URI scheme with its id as post_id;
                    // the click is tracked only after routing.
                    String uri = "chaofakeurl://post?post_id=" + item.getPost().getId();
                    MyRouterManager.getInstance().enterUri(uri, null);

                    doClickTrack(position);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onLongClick(adapter, view, position);
            }
        };
    }

    /**
     * Reports how many items a refresh brought: a null or empty list shows a fixed message, and
     * otherwise the message includes list.size().
     */
    @Override
    protected void showToastNewCount(List list) {
        // 只有下拉的时候，才显示这个
        if (!isPullByGesture) {
            return;
        }
        if (list != null && list.size() > 0) {
            ToastUtil.showWarn(String.format("为您推荐%d条新帖子", list.size()));
        } else {
            ToastUtil.showWarn("暂无新内容");
        }
    }
}
