/*
 * Explore list screen built on BaseExploreList2Fragment, using its own layout with a search field
 * on top. Touching the search field opens the search route. A re-click event scrolls to the top
 * and refreshes. A comment event adds the new comment to the matching post and updates that row.
 * After a refresh started by a pull gesture, it shows a toast with how many new items came back.
 * setLoadEnd keeps load-more on whenever a "next" cursor is held, and resets the gesture flag that
 * the toast logic reads.
 */
package com.quavitor.chao.module.explore.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.CategoryBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.explore.view.TagHorizontalView;
import com.quavitor.chao.router.MyRouterManager;

import java.util.List;

public class ExploreList2Fragment extends BaseExploreList2Fragment {
    EditText etSearch;
    View viewTop;
    TagHorizontalView mTagHorizontalView;
    private int overallXScroll = 0;

    /**
     * Keeps the category on the field and stores the whole object in the arguments under
     * "category".
     */
    public static ExploreList2Fragment newInstance(CategoryBean categoryBean) {
        Bundle bundle = new Bundle();
        ExploreList2Fragment fragment = new ExploreList2Fragment();
        fragment.mCategoryBean = categoryBean;
        bundle.putSerializable("category", categoryBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setLoadEnd(boolean endFlag) {
        // Resets the gesture flag that showToastNewCount checks.
        isPullByGesture = false;
        // A non-empty "next" cursor overrides endFlag. For example, endFlag true with next "n2"
        // still leaves load-more enabled.
        if (mPagingBean != null && !TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.setEnableLoadMore(true);
            return;
        }

        if (endFlag) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    protected void initObserver() {
        EventManager.observe(this, "KEY_RECLICK_EXPLORE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            loadRefresh();
                        }
                    }, 300);
                } catch (Exception e) {
                }
            }
        });

        // The event value is expected to be a CommentsBean. A null value does nothing, and any
        // exception is printed and otherwise ignored.
        EventManager.observe(this, "KEY_AFTER_COMMENT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    CommentsBean commentsBean = (CommentsBean) o;
                    if (commentsBean == null) {
                        return;
                    }

                    List data = mAdapter.getData();
                    Log.i("cy", "onChanged: " + data);
                    for (int i = 0; i < data.size(); i++) {
                        FeedBean feedBean = (FeedBean) data.get(i);
                        // Matches on post id. The comment goes first in the featured comments, the
                        // comment counter goes up, and the row is refreshed at its data index plus
                        // the header count.
                        if (feedBean != null && feedBean.getPost() != null && commentsBean.getPost_id().equals(feedBean.getPost().getId())) {
                            feedBean.getPost().getFeatured_comments().add(0, commentsBean);
                            feedBean.getPost().getCounter().doComment();
                            mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                            // Only the first matching item is updated.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);


        viewTop = (View) findViewById(R.id.viewTop);
        mTagHorizontalView = new TagHorizontalView(mContext);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // On a press this opens the search route and returns true, so the EditText does not handle
        // the touch itself. Other touch actions return false.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MyRouterManager.getInstance().enterUri("chaofakeurl://search");
                    return true;
                }
                return false;
            }
        });

        initObserver();
    }

    @Override
    protected void showToastNewCount(List data) {
        // Toasts appear only when the gesture flag is set.
        if (!isPullByGesture) {
            return;
        }

        // A null or empty list gets the no-new-content message. Otherwise the item count is
        // formatted into the message.
        if (data != null && data.size() > 0) {
            ToastUtil.showWarn(String.format("为您推荐%d条新帖子", data.size()));
        } else {
            ToastUtil.showWarn("暂无新内容");
        }
    }

    @Override
    protected void loadNavItemList(List<NavItemBean> list) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore_list2;
    }

}
