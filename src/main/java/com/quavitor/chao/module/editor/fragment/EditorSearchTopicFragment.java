/*
 * Lets the user search for a topic to attach in the editor and sends the chosen one back through
 * RxBus. Every edit of the search field runs loadSearch, which cancels the request held in
 * mSearchDisposable and clears the list. An empty query shows a no-topic row, a title row and
 * recommended topics from loadFollow, while a non-empty query runs loadRefresh against the search
 * endpoint. Both routes end in afterLoadRefresh, which appends the results, or a single
 * create-topic row when nothing comes back; later pages come from loadMore using the cursor in
 * mPagingBean. Picking a row, or creating a topic from the typed text, posts an AddTopicEvent and
 * closes the host screen when it is a FragmentHostActivity.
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
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.CreateTagReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.EditorService;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.editor.adapter.EditorSearchAdapter;
import com.quavitor.chao.module.editor.event.AddTopicEvent;
import com.quavitor.chao.module.editor.model.CreateTopicBean;
import com.quavitor.chao.module.editor.model.NonJoinTopicBean;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.widget.edit.ClearEditText;
import com.quavitor.chao.module.editor.util.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Route(value = "chaofakeurl://app.example/editor_search_topic_fragment")
public class EditorSearchTopicFragment extends BaseRecyclerViewFragment {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.etSearch)
    ClearEditText etSearch;
    @BindView(R.id.btnCancel)
    TextView btnCancel;

    /**
     * Paging cursor from the latest response, replaced on every search, recommend and page load;
     * when it is null or its next value is empty, loadMore stops without a request.
     */
    protected PagingBean mPagingBean;
    /**
     * Current query text, updated on every edit; the empty default makes the first lazy load show
     * recommendations.
     */
    protected String mSearch = "";
    /**
     * Holds the pending search or recommend request so the next loadSearch can dispose it before a
     * stale reply lands in the freshly cleared list; requests from loadMore and reqCreateTopic are
     * not kept here.
     */
    private Disposable mSearchDisposable;

    /**
     * Read from the "needDel" argument and passed unchanged as the third AddTopicEvent argument.
     */
    boolean needDel = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_search_topic;
    }
    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    @Override
    protected void configureEmptyView() {
        // Empty state shown by the base class when the list has no rows.
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_search_blank);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("未找到结果");
        tvEmptyDes.setText("换一个关键词试试");
        updateEmptyTop(230);
    }

    @Override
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

    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Pull-to-refresh is turned off; reloads come only from edits of the search field.
        getRefreshLayout().setEnabled(false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseQuickAdapter newAdapter() {
        // The list passed here is the one getData() returns, which loadSearch and afterLoadRefresh
        // edit in place.
        return new EditorSearchAdapter(new ArrayList());
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                try {
                    // Any exception here, such as a row that is not a BaseBean, is caught below
                    // and the click does nothing.
                    BaseBean baseBean = (BaseBean) baseQuickAdapter.getData().get(position);
                    // Type codes set below: 1 for a member, 3 for a location with its address and
                    // coordinates, 0 for a topic; reqCreateTopic also uses 0.
                    EditorTopicBean bean = null;
                    if (baseBean instanceof MembersBean) {
                        bean = new EditorTopicBean();
                        MembersBean membersBean = (MembersBean) baseBean;
                        bean.id = membersBean.getId();
                        bean.name = membersBean.getName();
                        bean.type = 1;
                    } else if (baseBean instanceof LocationBean) {
                        bean = new EditorTopicBean();
                        LocationBean locationBean = (LocationBean) baseBean;
                        bean.id = locationBean.getId();
                        bean.name = locationBean.getName();
                        bean.address = locationBean.getAddress();
                        bean.location = locationBean.getLocation();
                        bean.type = 3;
                    } else if (baseBean instanceof TopicBean) {
                        bean = new EditorTopicBean();
                        TopicBean topicBean = (TopicBean) baseBean;
                        bean.id = topicBean.getId();
                        bean.name = topicBean.getName();
                        bean.type = 0;
                    } else if (baseBean instanceof NonJoinTopicBean) {
                        // "no topic" entry: the event is posted with a null topic
                    } else {
                        // Rows of any other type post nothing and leave the screen open.
                        return;
                    }

                    AddTopicEvent topicEvent = new AddTopicEvent(bean, false, needDel);
                    RxBus.INSTANCE.post(topicEvent);
                    // The event is posted whatever the host is, but the screen is closed only when
                    // the top activity is a FragmentHostActivity.
                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity instanceof FragmentHostActivity) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                try {
                    int id = view.getId();
                    if (id == R.id.tvAdd || id == R.id.ivAdd) {
                        // Creates a topic named by the whole current search text; a null text
                        // makes requireNonNull throw, which the catch swallows.
                        reqCreateTopic(Objects.requireNonNull(etSearch.getText()).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean returns false when the key is missing, so needDel stays false.
            needDel = getArguments().getBoolean("needDel");
        }
        initEdit();
    }

    protected void initEdit() {
        etSearch.setHint("搜索话题");
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including clearing the field, restarts the load at once; loadSearch
                // cancels the request started by the previous keystroke.
                if (s != null) {
                    String keyWorld = s.toString();
                    mSearch = keyWorld;
                    loadSearch();
                }
            }
        });
    }

    @Override
    protected void loadRefresh() {
        // Load more stays off until afterLoadRefresh turns it back on, so a scroll cannot page
        // with the previous query's cursor while this request runs.
        mAdapter.setEnableLoadMore(false);
        mSearchDisposable = HttpManager.getInstance().createApi(EditorService.class).searchTopic(mSearch)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The consumer is untyped, so the transformed reply is cast to
                        // FeedResponse and its data to a raw List.
                        FeedResponse data = (FeedResponse) o;
                        afterLoadRefresh((List) data.data);
                        // A response without paging clears the cursor.
                        mPagingBean = data.paging;
                        // Load more is marked ended only when paging exists and says is_end; with
                        // no paging it stays on, and the next loadMore just completes because the
                        // cursor is null.
                        setLoadEnd(data.paging != null && data.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // A page is requested only when the last response left a non-empty next cursor; otherwise
        // the footer spinner is stopped with loadMoreComplete.
        if (mPagingBean != null && !TextUtils.isEmpty(mPagingBean.getNext())) {
            HttpManager.getInstance().createApi(EditorService.class).topicNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            FeedResponse data = (FeedResponse) o;
                            afterLoadMore((List) data.data);
                            mPagingBean = data.paging;
                            // Unlike the search and recommend paths, a missing paging object here
                            // ends loading.
                            setLoadEnd(data.paging == null || data.paging.isIs_end());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ErrorHandler.errorShowTip(throwable);
                            afterLoadMoreError();
                        }
                    });
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @OnClick(R.id.btnCancel)
    public void onClick() {
        // Cancel leaves the screen the same way as the system back key.
        getActivity().onBackPressed();
    }

    protected void loadSearch() {
        // Disposing first keeps a reply for the previous query or the recommendations from being
        // appended after the clear below.
        RxUtils.INSTANCE.disposeSafety(mSearchDisposable);
        if (TextUtils.isEmpty(mSearch)) {
            // Empty query: clear and redraw, then queue the no-topic row and the title row, which
            // appear with the notify in afterLoadRefresh once recommendations arrive.
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.getData().add(new NonJoinTopicBean());
            TitleBean titleBean = new TitleBean();
            titleBean.setText("推荐话题");
            mAdapter.getData().add(titleBean);
            loadFollow();
        } else {
            mAdapter.getData().clear();
            // This branch also shows the clear at once. afterLoadRefresh adds the results.
            mAdapter.notifyDataSetChanged();
            loadRefresh();
        }
    }

    @Override
    protected void afterLoadRefresh(List list) {
        // Appends rather than replaces, so callers must clear the list first, as loadSearch does.
        // Example: a query with no matches leaves one CreateTopicBean row whose add control sends
        // that text to reqCreateTopic; an empty recommendation list gives the no-topic row, the
        // title and that same row.
        if (list == null || list.isEmpty()) {
            mAdapter.getData().add(new CreateTopicBean());
        } else {
            mAdapter.getData().addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // Re-enabled here; the caller's setLoadEnd right after may mark it ended.
        mAdapter.setEnableLoadMore(true);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // The empty-state layout is raised even though a create-topic row was just added.
        if (list == null || list.size() == 0) {
            emptyStateLayout.bringToFront();
        }
    }


    @Override
    protected void loadDataLazy() {
        // mSearch is still empty on first load, so this shows recommendations.
        loadSearch();
    }

    protected void loadFollow() {
        mAdapter.setEnableLoadMore(false);
        // Stored in mSearchDisposable so typing cancels it just like a search request.
        mSearchDisposable = HttpManager.getInstance().createApi(EditorService.class).getTopicRecommend()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse data = (FeedResponse) o;
                        afterLoadRefresh((List) data.data);
                        mPagingBean = data.paging;
                        setLoadEnd(data.paging != null && data.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    void reqCreateTopic(String name) {
        CreateTagReq req = new CreateTagReq();
        req.setName(name);
        // No FeedResponseTransformer here, so the reply is cast straight to TopicBean; the request
        // is not stored in mSearchDisposable, so edits do not cancel it.
        HttpManager.getInstance().createApi(TopicService.class).createTopic(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        TopicBean bean = (TopicBean) o;
                        EditorTopicBean topicBean = new EditorTopicBean();
                        topicBean.id = bean.getId();
                        topicBean.name = bean.getName();
                        topicBean.type = 0;
                        // Same event and close as picking a topic row in the list.
                        AddTopicEvent topicEvent = new AddTopicEvent(topicBean, false, needDel);
                        RxBus.INSTANCE.post(topicEvent);
                        Activity activity = ActivityUtils.getTopActivity();
                        if (activity instanceof FragmentHostActivity) {
                            activity.finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a tip is shown and the screen stays open.
                        ErrorHandler.errorShowTip(throwable);
                    }
                });
    }
}
