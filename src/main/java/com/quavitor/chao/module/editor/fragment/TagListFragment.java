/*
 * Shows member search results as a list of tag candidates and turns a tapped item into a tag.
 * Searches arrive as "ACTION_SEARCH_TAG" events; each one stores the query and runs loadRefresh,
 * whose first page is also shared through MemberLiveData, while loadMore follows the paging cursor
 * from the last response. A tap runs createTag, which either asks the server to create a location,
 * custom or member tag or uses an existing TagsBean, and each success ends in onAfterReq. There
 * the tag takes the anchor and unit centers of the static rawTagsBean, is saved to history, is
 * posted on RxBus, and the host activity is closed.
 */
package com.quavitor.chao.module.editor.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.request.CreateTagReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.EditorService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.editor.adapter.TagListAdapter;
import com.quavitor.chao.module.editor.livedata.MemberLiveData;
import com.quavitor.chao.module.editor.manager.TagHistoryManager;
import com.quavitor.chao.module.editor.model.CreateTagBean;
import com.quavitor.chao.module.editor.model.FooterBean;
import com.quavitor.chao.module.editor.model.HistoryListBean;
import com.quavitor.chao.module.editor.model.MemberListBean;
import com.quavitor.chao.module.editor.model.TitleBean;
import com.quavitor.chao.module.editor.util.RxBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TagListFragment extends BaseRecyclerViewFragment {

    /**
     * Cursor from the latest page response; when it is null or its next value is empty, loadMore
     * sends no request.
     */
    protected PagingBean mPagingBean;
    /**
     * Query from the latest search event; still null for the first load started by
     * initSearchObserve.
     */
    protected String mSearch;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created on first use by saveHistory or clearHistory.
     */
    protected TagHistoryManager mHistoryManager;


    /**
     * Static, so it is shared by every instance and holds whatever bean the most recent
     * newInstance call passed; onAfterReq reads its centers.
     */
    public static TagsBean rawTagsBean;

    /**
     * The arguments bundle stays empty; the bean reaches the fragment only through the static
     * field.
     */
    public static TagListFragment newInstance(TagsBean rawTagsBean) {
        TagListFragment fragment = new TagListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        TagListFragment.rawTagsBean = rawTagsBean;
        return fragment;
    }


    @Override
    protected void configureEmptyView() {
        emptyStateLayout.setBackgroundColor(Color.parseColor("#e6000000"));
        ivEmptyIcon.setVisibility(View.VISIBLE);
        ivEmptyIcon.setImageResource(R.drawable.ic_search_blank);
        tvEmptyTitle.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText("未找到结果");
        tvEmptyDes.setText("换一个关键词试试");

        updateEmptyTop(230);
    }

    /**
     * Uses a custom footer layout; the three ids tell the adapter which child to show while
     * loading, after a failed load and at the end of the list.
     */
    @Override
    protected LoadMoreView getLoadMoreView() {
        return new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.layout_editor_taglist_load_more;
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
        return R.layout.fragment_editor_tag_list;
    }

    @Override
    protected void loadDataLazy() {

    }

    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Runs after the base setup so pull-to-refresh ends up disabled; refreshes come only from
        // search events.
        getRefreshLayout().setEnabled(false);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseQuickAdapter newAdapter() {
        // Starts empty; rows arrive through afterLoadRefresh and afterLoadMore.
        return new TagListAdapter(new ArrayList<>());
    }

    protected void loadHistory() {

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
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // A non-BaseBean item or a bad position throws here and is only printed by the
                    // catch below.
                    BaseBean bean = (BaseBean) adapter.getData().get(position);
                    // createTag runs for every tapped item before the type checks, so the branches
                    // below add to it rather than replace it.
                    createTag(bean);
                    if (bean instanceof MembersBean) {

                    } else if (bean instanceof MemberListBean) {
                        if (((MemberListBean) bean).getList() != null) {
                            if (((MemberListBean) bean).getList().isEmpty()) {

                            } else {

                            }
                        }

                    } else if (bean instanceof LocationBean) {

                    } else if (bean instanceof HistoryListBean) {

                    } else if (bean instanceof FooterBean) {
                        // footer switches the parent to the location tab
                        Fragment fragment = getParentFragment();
                        // The parent is SearchTagFragment because the pages sit in its child
                        // fragment manager; index 2 is its third page.
                        if (fragment instanceof SearchTagFragment) {
                            ((SearchTagFragment) fragment).checkTab(2);
                        }
                    } else if (bean instanceof CreateTagBean) {

                    } else if (bean instanceof TitleBean) {

                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
                // Only the ibClear child view reacts, wiping history and then calling loadHistory.
                if (view.getId() == R.id.ibClear) {
                    clearHistory();
                }
            }
        };
    }

    @Override
    protected void loadRefresh() {
        // Load-more is switched off so no next-page request runs while the first page is being
        // fetched.
        mAdapter.setEnableLoadMore(false);
        HttpManager.getInstance().createApi(EditorService.class).searchMember(mSearch)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted value is cast to FeedResponse and its data handed over as a
                        // raw List of rows.
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);
                        // The whole first-page response is also shared with observers of the
                        // MemberLiveData singleton; load-more pages are not.
                        MemberLiveData.getInstance().setValue(response);
                        // A response without paging clears the previous cursor and is treated
                        // as the end.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shows the error tip and hands the failure back to the base class through
                        // afterLoadRefreshError.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    @Override
    protected void loadMore() {
        // Example: after a response whose paging was null, or whose next value was empty, this
        // path just ends the load-more spinner without a request.
        PagingBean bean = mPagingBean;

        if (bean == null || TextUtils.isEmpty(bean.getNext())) {
            mAdapter.loadMoreComplete();
        } else {
            // The stored next cursor is sent as-is to fetch the following page.
            HttpManager.getInstance().createApi(EditorService.class).followMemberNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            FeedResponse response = (FeedResponse) o;
                            afterLoadMore((List) response.data);
                            // Replaces the cursor, so the next loadMore continues from this page.
                            mPagingBean = response.paging;
                            // The list is marked ended when the server's paging is missing or says is_end.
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
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // super runs first so the base setup is done before initSearchObserve starts the first
        // load.
        super.initViews(savedInstanceState);
        initSearchObserve();
    }

    protected void initSearchObserve() {
        // Every event, one per edit in SearchTagFragment's box, replaces the query and reloads
        // from the first page.
        EventManager.observe(this, "ACTION_SEARCH_TAG", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                mSearch = (String) o;
                loadRefresh();
            }
        });
        // Loads once at start, before any event, with mSearch still null.
        loadRefresh();
    }

    protected void saveHistory(BaseBean type) {
        if (mHistoryManager == null) {
            mHistoryManager = new TagHistoryManager();
        }
        mHistoryManager.save(type);
    }

    protected void clearHistory() {
        if (mHistoryManager == null) {
            mHistoryManager = new TagHistoryManager();
        }
        mHistoryManager.clear();
        loadHistory();
    }


    /**
     * Dispatches by item type: a location sends its id, name, address and coordinates, a
     * CreateTagBean sends its text with type 0, a member sends its id, and a TagsBean skips the
     * server and goes straight to onAfterReq. Any other type does nothing here.
     */
    public void createTag(BaseBean beanItem) {
        if (beanItem instanceof LocationBean) {
            LocationBean bean = (LocationBean) beanItem;
            reqLocation(bean.getId(), bean.getName(), bean.getAddress(), bean.getLocation());
        } else if (beanItem instanceof CreateTagBean) {
            reqCustom(((CreateTagBean) beanItem).getText(), 0);
        } else if (beanItem instanceof MembersBean) {
            MembersBean bean = (MembersBean) beanItem;
            reqMember(bean.getId());
        } else if (beanItem instanceof TagsBean) {
            onAfterReq(beanItem);
        }
    }

    public void reqLocation(String id, String name, String address, List<Double> location) {
        CreateTagReq bean = new CreateTagReq();
        bean.setId(id);
        bean.setName(name);
        bean.setAddress(address);
        bean.setLocation(location);
        // No FeedResponseTransformer is applied, so the raw emission goes to onAfterReq, which
        // needs it to be a TagsBean.
        HttpManager.getInstance().createApi(EditorService.class).createLocationTag(bean)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAfterReq(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a tip is shown; nothing is saved or posted.
                        ErrorHandler.errorShowTip(throwable);
                    }

                });
    }

    /**
     * The second argument is sent as the request type; createTag always passes 0.
     */
    public void reqCustom(String name, int location) {
        CreateTagReq bean = new CreateTagReq();
        bean.setName(name);
        bean.setType(location);
        HttpManager.getInstance().createApi(EditorService.class).createCustomTag(bean)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAfterReq(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                    }
                });
    }

    public void reqMember(String uid) {
        CreateTagReq bean = new CreateTagReq();
        bean.setId(uid);
        // The request carries only the member id.
        HttpManager.getInstance().createApi(EditorService.class).createMemberTag(bean)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAfterReq(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                    }
                });
    }

    public void onAfterReq(Object o) {
        try {
            // A result that is not a TagsBean throws here, and the catch below means no history
            // entry, no post and no finish.
            TagsBean tagBean = (TagsBean) o;
            // Style is fixed at 1 and tag_id is copied from id before the tag is shared.
            tagBean.setStyle(1);
            tagBean.setTag_id(tagBean.getId());
            // Centers come from the bean given to the most recent newInstance; each is copied only
            // when that bean and the value are non-null, otherwise the tag keeps its own.
            if (rawTagsBean != null && rawTagsBean.getAnchor_center() != null) {
                tagBean.setAnchor_center(rawTagsBean.getAnchor_center());
            }
            if (rawTagsBean != null && rawTagsBean.getUnit_center() != null) {
                tagBean.setUnit_center(rawTagsBean.getUnit_center());
            }
            saveHistory(tagBean);
            // History is saved before the tag is posted on RxBus to whoever listens for it.
            RxBus.INSTANCE.post(tagBean);
            // Checks the top activity, not necessarily this fragment's own, and closes it only if
            // it is a FragmentHostActivity.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof FragmentHostActivity) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
