/*
 * Runs a user search: each edit of the search field calls loadSearch, which cancels pending
 * requests, drops the paging cursor and empties the list. An empty query then shows a title row
 * followed by the users from loadFollow; any other text queries the server through loadRefresh.
 * Responses are appended by afterLoadRefresh, and loadMore asks for the next page using the
 * cursor's next value. Tapping a member or location row turns it into an EditorTopicBean, posts it
 * as an AddTopicEvent on RxBus and closes the top activity when it is a FragmentHostActivity.
 * mDisposables and mPagingBean are shared by all three loaders, and the swipe-to-refresh gesture
 * is switched off.
 */
package com.quavitor.chao.module.editor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chenenyu.router.annotation.Route;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.EditorService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.editor.adapter.EditorSearchAdapter;
import com.quavitor.chao.module.editor.event.AddTopicEvent;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.widget.edit.ClearEditText;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Route("chaofakeurl://app.example/editor_search_member_fragment")
public class EditorSearchMemberFragment extends BaseRecyclerViewFragment {

    @BindView(R.id.etSearch)
    ClearEditText etSearch;

    @BindView(R.id.btnCancel)
    TextView btnCancel;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Paging cursor from the latest response. It is null before any response arrives and after
     * every loadSearch, and loadMore does nothing while it is null or its next value is empty.
     */
    protected PagingBean mPagingBean;
    /**
     * Current query text, set on every edit of etSearch. An empty string selects the
     * followed-users list instead of a server search.
     */
    protected String mSearch = "";
    /**
     * Read from the "needDel" argument in initViews and passed as the third AddTopicEvent
     * argument. It stays false when the fragment has no arguments.
     */
    boolean needDel = false;
    /**
     * Requests of the current list; cleared when a new list starts and when the view goes away.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onDestroyView() {
        // Disposing before the views are released keeps late responses from running handlers that
        // touch the adapter and the bound views after teardown.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    protected void configureEmptyView() {
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_search_blank);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("未找到结果");
        tvEmptyDes.setText("换一个关键词试试");
        updateEmptyTop(230);

    }

    @Override
    protected LoadMoreView getLoadMoreView() {
        // Tells the adapter which child views in layout_load_more to show for the loading, failed
        // and end states.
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_search_member;
    }

    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Turned off after the base setup, so a swipe cannot start a reload. The list changes only
        // through text edits, lazy loading and load-more.
        getRefreshLayout().setEnabled(false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    @Override
    protected BaseQuickAdapter newAdapter() {
        // Starts from an empty, growable list because loadSearch and afterLoadRefresh clear
        // getData() and add to it directly.
        return new EditorSearchAdapter(new ArrayList<>());
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Any exception in this block, such as a row that is not a BaseBean or a stale
                    // position, is caught and printed, and nothing is posted.
                    BaseBean bean = (BaseBean) adapter.getData().get(position);
                    EditorTopicBean topicBean = new EditorTopicBean();
                    // Members map to type 1, and locations map to type 3 with their address and
                    // location. For any other BaseBean this code sets no fields, but the event is
                    // still posted.
                    if (bean instanceof MembersBean) {
                        MembersBean membersBean = (MembersBean) bean;
                        topicBean.id = membersBean.getId();
                        topicBean.name = membersBean.getName();
                        topicBean.type = 1;
                    } else if (bean instanceof LocationBean) {
                        LocationBean locationBean = (LocationBean) bean;
                        topicBean.id = locationBean.getId();
                        topicBean.name = locationBean.getName();
                        topicBean.address = locationBean.getAddress();
                        topicBean.location = locationBean.getLocation();
                        topicBean.type = 3;
                    }
                    //点击后直接返回
                    AddTopicEvent addTopicEvent = new AddTopicEvent(topicBean, false, needDel);
                    // The event is posted before the screen closes, so whoever listens receives
                    // the topic from this tap.
                    RxBus.INSTANCE.post(addTopicEvent);

                    // Only a FragmentHostActivity on top is finished. Any other top activity stays
                    // open.
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity instanceof FragmentHostActivity) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean gives false when the key is absent.
            needDel = getArguments().getBoolean("needDel");
        }
        initEdit();
    }

    /**
     * 初始化ET
     */
    protected void initEdit() {
        etSearch.setHint("搜索用户");
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);
        // Only afterTextChanged acts. Every keystroke or clear starts a fresh loadSearch, which
        // cancels the request for the previous text.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-null edit, empty text included, replaces mSearch and reloads the list.
                if (s != null) {
                    String searchTxt = s.toString();
                    mSearch = searchTxt;
                    loadSearch();
                }
            }
        });
    }

    @Override
    protected void loadRefresh() {
        // Load-more stays off while the first page is in flight, so it cannot fire on a stale
        // cursor. afterLoadRefresh turns it back on.
        mAdapter.setEnableLoadMore(false);
        mDisposables.add(HttpManager.getInstance().createApi(EditorService.class)
                .searchMember(mSearch)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse feedResponse = (FeedResponse) o;
                        // Rows are added before the cursor updates, and a response without paging
                        // clears the cursor.
                        afterLoadRefresh((List) feedResponse.data);
                        mPagingBean = feedResponse.paging;
                        // The list is marked ended only when paging is present and reports the
                        // end. With paging missing, load-more stays enabled, but loadMore then
                        // returns at once because mPagingBean is null.
                        setLoadEnd(feedResponse.paging != null && feedResponse.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                }));
    }

    @Override
    protected void loadMore() {
        // With no cursor or an empty next value, the spinner is stopped and no request is sent.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        mDisposables.add(HttpManager.getInstance().createApi(EditorService.class)
                .followMemberNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse feedResponse = (FeedResponse) o;
                        afterLoadMore((List) feedResponse.data);
                        mPagingBean = feedResponse.paging;
                        // Unlike the refresh paths, a missing paging object counts as the end
                        // here.
                        setLoadEnd(feedResponse.paging == null || feedResponse.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadMoreError();
                    }
                }));
    }

    @OnClick(R.id.btnCancel)
    public void onClick() {
        // Cancel behaves like the back key of the host activity.
        getActivity().onBackPressed();
    }


    protected void loadSearch() {
        // Cancelling pending requests keeps a slow answer for the old text from adding rows to the
        // new list. clear() leaves the CompositeDisposable usable for the request added next.
        mDisposables.clear();
        mPagingBean = null;
        if (TextUtils.isEmpty(mSearch)) {
            // For an empty query the list holds just the title row, and the followed users from
            // loadFollow are appended after it. For example, deleting "ab" down to "" shows the
            // title first and the followed users when they arrive.
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            TitleBean titleBean = new TitleBean();
            titleBean.setText("我关注的");
            mAdapter.getData().add(titleBean);
            loadFollow();
        } else {
            // The view is notified of the cleared list; rows show once the response handlers
            // update the list.
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            loadRefresh();
        }
    }

    @Override
    protected void afterLoadRefresh(List data) {
        // A null page adds nothing, but the view is still notified and load-more is re-enabled.
        if (data != null) {
            mAdapter.getData().addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // The empty state is raised for an empty page even in followed mode, where the title row
        // is still in the list.
        if (data == null || data.size() == 0) {
            emptyStateLayout.bringToFront();
        }
    }

    @Override
    protected void loadDataLazy() {
        // The first lazy load runs with mSearch still "", so the screen opens on the
        // followed-users list.
        loadSearch();
    }

    protected void loadFollow() {
        // Same flow as loadRefresh but with the followed-users request, which takes no query. Its
        // result is added after the title row that loadSearch inserted.
        mAdapter.setEnableLoadMore(false);
        mDisposables.add(HttpManager.getInstance().createApi(MemberService.class)
                .myFollow()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse feedResponse = (FeedResponse) o;
                        afterLoadRefresh((List) feedResponse.data);
                        mPagingBean = feedResponse.paging;
                        setLoadEnd(feedResponse.paging != null && feedResponse.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                }));
    }
}
