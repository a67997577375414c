/*
 * Shows one category's explore feed in a two-column staggered grid, with pull-to-refresh and
 * load-more. The category id comes from the field or, failing that, from the arguments. It picks
 * the refresh request: discover() for the default category, feedNew otherwise. It also builds the
 * tracking place string. mPagingBean holds the cursors shared by loadRefresh and loadMore:
 * "previous" fetches newer items to prepend, and "next" fetches items to append. Tapping an item
 * opens the post screen with the current list and records a click. The like button toggles the
 * like on the server and updates that item locally after success.
 */
package com.quavitor.chao.module.explore.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.CategoryBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.FeedService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.service.TrackService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.common.ListTrackManager;
import com.quavitor.chao.module.explore.adapter.ExploreListAdapter;
import com.quavitor.chao.router.MyRouterManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaseExploreListFragment extends BaseRecyclerViewFragment {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set by the factory methods. When it is null, getCategoryBeanId falls back to the
     * "category_id" argument.
     */
    CategoryBean mCategoryBean;
    /**
     * Replaced by the paging of every successful response, possibly with null. A null object or an
     * empty "previous" makes the next refresh a full reload, and a null object or an empty "next"
     * makes loadMore request nothing.
     */
    protected PagingBean mPagingBean;

    private ListTrackManager mListTrackManager;

    /**
     * The category is set on the field. Its id is also kept in the arguments, so it is still
     * known when the fragment is recreated.
     */
    public static BaseExploreListFragment newInstance(CategoryBean categoryBean) {
        Bundle bundle = new Bundle();
        BaseExploreListFragment fragment = new BaseExploreListFragment();
        fragment.mCategoryBean = categoryBean;
        // With a null category no id is stored, so getType, getCategoryId and
        // getCategoryIdForPlace all return "".
        if (categoryBean != null) {
            bundle.putString("category_id", categoryBean.getId());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getListTrackManager creates the manager on first use, so this works whether or not
        // initViews has already run.
        getListTrackManager().doOnResume();
    }

    /**
     * The place and view type are read once, when the manager is created. So the category must
     * already be known by the first call, and later changes to it do not reach the manager.
     */
    ListTrackManager getListTrackManager() {
        if (mListTrackManager == null) {
            mListTrackManager = new ListTrackManager(mHandler, getPlace(), getView_type());
        }
        return mListTrackManager;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        getListTrackManager().initWithRecyclerView(mRecyclerView);
        initObserver();
    }

    protected void initObserver() {
        // On each re-click event the list jumps to the top. 300 ms later it shows the refresh
        // spinner and reloads, and any exception in this handler is ignored.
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_explore_list;
    }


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
        // The adapter starts empty and is filled by the first refresh.
        return new ExploreListAdapter(new ArrayList<>());
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // A status of 3 shows a warning toast and stops, with no navigation and no
                    // click track. Anything that throws in this try block, such as an item with no
                    // post, also skips the rest of the click handling.
                    int state = ((FeedBean) adapter.getItem(position)).getPost().getStatus();
                    if (state == 3) {
                        ToastUtil.showWarn("\u8be5\u5e16\u5b50\u5df2\u5931\u6548");
                        return;
                    }
                    FeedResponse feedResponse = new FeedResponse();
                    //noinspection unchecked
                    feedResponse.data = adapter.getData();
                    feedResponse.paging = mPagingBean;
                    toPostList(feedResponse, position);

                    doClickTrack(position);
                } catch (Exception e) {
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onLongClick(adapter, view, position);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Of the child views, only the like layout reacts to clicks.
                if (view.getId() == R.id.layoutLike) {
                    reqLike(position);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    /**
     * Does nothing here; subclasses can override it for long presses.
     */
    protected void onLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    protected void toPostList(FeedResponse feedResponse, int position) {
        MyRouterManager.getInstance().enterPost(feedResponse, position, "发现", "");
    }

    /**
     * Returns "" for a missing id, "recommend" for ID_DEFAULT_CATE and "category" for any other
     * id.
     */
    String getType() {
        if (getCategoryBeanId() == null) {
            return "";
        } else {
            if (getCategoryBeanId().equals("ID_DEFAULT_CATE")) {
                return "recommend";
            } else {
                return "category";
            }
        }
    }

    /**
     * The default category gives "", so its place string carries no id.
     */
    String getCategoryIdForPlace() {
        if (getCategoryBeanId() == null) {
            return "";
        } else {
            if (getCategoryBeanId().equals("ID_DEFAULT_CATE")) {
                return "";
            } else {
                return getCategoryBeanId();
            }
        }
    }

    String getCategoryId() {
        if (getCategoryBeanId() == null) {
            return "";
        } else {
            return getCategoryBeanId();
        }
    }

    /**
     * The field wins over the arguments. The arguments are read only while mCategoryBean is null,
     * and a missing bundle gives null.
     */
    private String getCategoryBeanId() {
        if (mCategoryBean != null) {
            return mCategoryBean.getId();
        }
        return getArguments() == null ? null : getArguments().getString("category_id");
    }

    protected String getView_type() {
        return "card";
    }

    /**
     * Example: id "42" gives "discover?type=category&category_id=42", and ID_DEFAULT_CATE gives
     * "discover?type=recommend&category_id=".
     */
    protected String getPlace() {
        return "discover?type=" + getType() + "&category_id=" + getCategoryIdForPlace();
    }

    /**
     * Sends a "click" event with the view type and place for the item at adapter data index pos.
     * Items without a post are skipped, and both the response and any error are discarded.
     */
    protected void doClickTrack(int pos) {
        List<FeedBean> items = (List<FeedBean>) mAdapter.getData();
        FeedBean feedBean = items.get(pos);
        if (feedBean.getPost() == null) {
            return;
        }

        TrackReq trackReq = new TrackReq(feedBean, getView_type(), "click", getPlace());
        HttpManager.getInstance().createApi(TrackService.class).track(trackReq)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object trackRespond) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Toggles the like of the item at data index pos, based on its current is_like flag. The feed
     * item's own id is what is sent to the service.
     */
    protected void reqLike(final int pos) {
        List<FeedBean> items = (List<FeedBean>) mAdapter.getData();
        final FeedBean feedBean = items.get(pos);

        final String postBeanId = feedBean.getId();
        if (feedBean.getPost() == null) {
            return;
        }
        // Local state changes only inside the success callbacks, so a failed request leaves the
        // item, counter and flag as they were.
        if (!feedBean.getPost().isIs_like()) {
            //reqLike
            HttpManager.getInstance().createApi(PostService.class).like(postBeanId)
                    .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            Random random = new Random();
                            // nextInt(length) returns 0 to length-1, so each reply in
                            // LIKE_RESPONSE can be picked.
                            int index = random.nextInt(CommonUtils.LIKE_RESPONSE.length);
                            ToastUtil.showWarn(CommonUtils.LIKE_RESPONSE[index]);

                            feedBean.getPost().setIs_like(true);
                            feedBean.getPost().getCounter().doLike();
                            feedBean.getPost().setPlayLike(true);
                            // Adapter positions count header views first. With one header, data
                            // index 3 is refreshed at adapter position 4.
                            mAdapter.notifyItemChanged(pos + mAdapter.getHeaderLayoutCount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            //reqUnLike
            HttpManager.getInstance().createApi(PostService.class).unlike(postBeanId)
                    .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            feedBean.getPost().setIs_like(false);
                            feedBean.getPost().getCounter().doUnlike();
                            feedBean.getPost().setPlayUnlike(true);

                            mAdapter.notifyItemChanged(pos + mAdapter.getHeaderLayoutCount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        // Two columns, scrolling vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    /**
     * Handles a refresh through the "previous" cursor by putting the new items in front of the
     * current ones, in the order received.
     */
    protected void previousRefresh(List newLists) {
        List oldLists = mAdapter.getData();
        oldLists.addAll(0, newLists);

        // Every existing position shifts by the number of inserted items, so the whole set is
        // reported changed.
        mAdapter.notifyDataSetChanged();

        // Turns load-more back on, since loadRefresh disables it at the start, and stops the
        // refresh spinner.
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Edits the items in place, so it must run before they are handed to the adapter. A null or
     * empty list is left alone.
     */
    void doDiscoverLogic(List<FeedBean> feedBeans) {
        if (feedBeans == null || feedBeans.isEmpty()) {
            return;
        }

        // getCategoryId returns the raw id, so this tests the same default constant that getType
        // maps to "recommend".
        if (getCategoryId().equals("ID_DEFAULT_CATE")) {
            //默认分类下不显示编辑推荐标记
            for (FeedBean feedBean : feedBeans) {
                if (feedBean.getPost() != null) {
                    feedBean.getPost().setIs_editor_recommend(false);
                }
            }
        }
    }

    protected void loadNavItemList(List<NavItemBean> list) {

    }


    @Override
    protected void loadRefresh() {
        // Load-more stays off while a refresh runs. Each success path re-enables it through
        // setLoadEnd or previousRefresh.
        mAdapter.setEnableLoadMore(false);
        // A full reload happens when the list is empty, no paging is held, or the held paging has
        // no "previous" cursor. Otherwise only newer items are fetched and prepended.
        if (mAdapter.getData().isEmpty() || mPagingBean == null || TextUtils.isEmpty(mPagingBean.getPrevious())) {

            String categoryId = getCategoryId(); //分类id
            String type = getType(); //请求类型
            Object obj = mAdapter.getItem(0);
            String firstId = "";
            if (obj instanceof FeedBean) {
                firstId = ((FeedBean) obj).getId();
            }

            // The default category uses discover(). Every other id, including "" for a missing
            // category, goes to feedNew.
            if (categoryId.equals("ID_DEFAULT_CATE")) {
                HttpManager.getInstance().createApi(FeedService.class).discover()
                        .compose(FeedResponseTransformer.<List<FeedBean>>handleResult())
                        .compose(SchedulerProvider.getInstance().<FeedResponse<List<FeedBean>>>applySchedulers())
                        .subscribe(new Consumer<FeedResponse<List<FeedBean>>>() {
                            @Override
                            public void accept(FeedResponse<List<FeedBean>> listFeedResponse) throws Exception {
                                List<FeedBean> data = listFeedResponse.data;

                                // Clears the editor-recommend flags before afterLoadRefresh hands
                                // the list to the adapter.
                                doDiscoverLogic(data);

                                afterLoadRefresh(data);
                                showToastNewCount(data);
                                loadNavItemList(listFeedResponse.nav_items);
                                // A response without paging clears the cursors, and setLoadEnd
                                // then gets false, so loading more stays on.
                                mPagingBean = listFeedResponse.paging;
                                setLoadEnd(listFeedResponse.paging != null && listFeedResponse.paging.isIs_end());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.errorShowTip(throwable);
                                afterLoadRefreshError();
                            }
                        });
            } else {
                // Example: id "42" requests feedNew("42", "category"). A missing id requests
                // feedNew("", "").
                HttpManager.getInstance().createApi(FeedService.class).feedNew(categoryId, type)
                        .compose(FeedResponseTransformer.<List<FeedBean>>handleResult())
                        .compose(SchedulerProvider.getInstance().<FeedResponse<List<FeedBean>>>applySchedulers())
                        .subscribe(new Consumer<FeedResponse<List<FeedBean>>>() {
                            @Override
                            public void accept(FeedResponse<List<FeedBean>> listFeedResponse) throws Exception {
                                List<FeedBean> data = listFeedResponse.data;

                                doDiscoverLogic(data);
                                afterLoadRefresh(data);
                                showToastNewCount(data);
                                loadNavItemList(listFeedResponse.nav_items);
                                mPagingBean = listFeedResponse.paging;
                                setLoadEnd(listFeedResponse.paging != null && listFeedResponse.paging.isIs_end());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.errorShowTip(throwable);
                                afterLoadRefreshError();
                            }
                        });
            }

        } else {
            // Example: held paging with previous "p1" requests followNext("p1"). The response's
            // paging then replaces mPagingBean.
            HttpManager.getInstance().createApi(FeedService.class).followNext(mPagingBean.getPrevious())
                    .compose(FeedResponseTransformer.<List<FeedBean>>handleResult())
                    .compose(SchedulerProvider.getInstance().<FeedResponse<List<FeedBean>>>applySchedulers())
                    .subscribe(new Consumer<FeedResponse<List<FeedBean>>>() {
                        @Override
                        public void accept(FeedResponse<List<FeedBean>> listFeedResponse) throws Exception {
                            List<FeedBean> data = listFeedResponse.data;
                            doDiscoverLogic(data);
                            // Prepends instead of replacing, unlike the full-reload branches.
                            previousRefresh(data);
                            showToastNewCount(data);
                            loadNavItemList(listFeedResponse.nav_items);
                            mPagingBean = listFeedResponse.paging;
                            setLoadEnd(listFeedResponse.paging != null && listFeedResponse.paging.isIs_end());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                            afterLoadRefreshError();
                        }
                    });
        }
    }

    /**
     * Does nothing here; subclasses can override it to report how many items a refresh returned.
     */
    protected void showToastNewCount(List data) {

    }

    @Override
    protected void loadMore() {
        // Only a non-empty "next" cursor triggers a request.
        if (mPagingBean != null && !TextUtils.isEmpty(mPagingBean.getNext())) {
            HttpManager.getInstance().createApi(FeedService.class).followNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.<List<FeedBean>>handleResult())
                    .compose(SchedulerProvider.getInstance().<FeedResponse<List<FeedBean>>>applySchedulers())
                    .subscribe(new Consumer<FeedResponse<List<FeedBean>>>() {
                        @Override
                        public void accept(FeedResponse<List<FeedBean>> listFeedResponse) throws Exception {
                            List<FeedBean> data = listFeedResponse.data;
                            doDiscoverLogic(data);

                            afterLoadMore(data);
                            mPagingBean = listFeedResponse.paging;
                            // Unlike the refresh paths, a response without paging counts as the
                            // end here.
                            setLoadEnd(listFeedResponse.paging == null || listFeedResponse.paging.isIs_end());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                            afterLoadMoreError();
                        }
                    });
        } else {
            // With no "next" cursor the load-more state just finishes, without a request.
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void setLoadEnd(boolean endFlag) {
        if (endFlag) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }
}
