/*
 * Base screen for one tab of search results, listing members, topics and locations through
 * SearchListAdapter. A keyword arrives through the "ACTION_SEARCH" event, is stored in mSearch and
 * triggers loadRefresh; the base class leaves loadRefresh and loadMore empty, so each subclass
 * supplies the requests that read mSearch and the paging cursor in mPagingBean. Row taps open the
 * profile, topic or location page. The follow button on member rows sends a follow or unfollow
 * request, then writes the returned relation back into the item and redraws that row.
 * Pull-to-refresh is turned off.
 */
package com.quavitor.chao.module.search.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.search.adapter.SearchListAdapter;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public abstract class SearchListFragment extends BaseRecyclerViewFragment {
    /**
     * Starts empty and is overwritten by each received search keyword before loadRefresh runs.
     */
    protected String mSearch = "";

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Paging cursor from the last response; subclasses such as SearchLocationFragment set it, and
     * a null value makes loadMore there stop without a request.
     */
    protected PagingBean mPagingBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_tag_list;
    }

    @Override
    protected void configureEmptyView() {
        // Configures the base empty view with a search icon, a no-result title and a hint to try
        // another keyword.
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
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    @Override
    protected void initRefreshLayout() {
        // super sets the layout up first; disabling it afterwards keeps the swipe gesture off, so
        // refreshes come from search events.
        super.initRefreshLayout();
        getRefreshLayout().setEnabled(false);
    }

    @Override
    protected BaseQuickAdapter newAdapter() {
        // Starts with an empty list, so nothing shows until data is loaded.
        return new SearchListAdapter(new ArrayList<BaseBean>());
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only member rows have a btnFollow, so the cast to MembersBean matches the row
                // that was tapped.
                switch (view.getId()) {
                    case R.id.btnFollow:
                        MembersBean bean = (MembersBean) adapter.getItem(position);
                        if (bean==null)
                            return;
                        // Relation 1 or 2 sends an unfollow, and 0 or 3 sends a follow; any other
                        // value does nothing.
                        switch (bean.getRelation()) {
                            case 1:
                            case 2:
                                unfollow(adapter,position);
                                break;
                            case 0:
                            case 3:
                                follow(adapter,position);
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An out-of-range position or an unexpected item is caught and only logged, so a
                // tap on a stale row does not crash.
                try {
                    BaseBean bean = (BaseBean) adapter.getData().get(position);

                    if (bean instanceof MembersBean) {
                        MyRouterManager.getInstance().enterMemberProfile(((MembersBean) bean).getId());
                    } else if (bean instanceof TopicBean) {
                        WXManager.enterTopic(view.getContext(), ((TopicBean) bean).getId());
                    } else if (bean instanceof LocationBean) {
                        WXManager.enterLocation(view.getContext(), ((LocationBean) bean).getId());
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
        };
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
        // Subscribes after super.initViews, so that a delivered keyword runs loadRefresh once the
        // base setup has finished.
        initSearchObserve();
    }

    @Override
    protected void loadDataLazy() {
    }

    protected void initSearchObserve() {
        EventManager.observeSticky(this, "ACTION_SEARCH", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The payload is expected to be the keyword String; each one replaces mSearch and
                // reloads the first page.
                String search = (String) o;
                mSearch = search;
                loadRefresh();
            }
        });
    }

    @Override
    protected void loadRefresh() {

    }

    @Override
    protected void loadMore() {

    }


    /**
     * Reads the member at the tapped position, asks the server to follow it, and takes the new
     * relation from the response body's "relation" field instead of setting it locally.
     */
    public void follow(final BaseQuickAdapter mAdapter,final int position) {
        final MembersBean item = (MembersBean) mAdapter.getItem(position);
        if (item== null){
            return;
        }
        String id = item.getId();

        final MemberService api = HttpManager.getInstance().createApi(MemberService.class);
        api.follow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   String result = ((ResponseBody) o).string();
                                   // The body is parsed as JSON; getInt throws when the key is
                                   // absent or not a number.
                                   int relation = NBSJSONObjectInstrumentation.init(result).getInt("relation");
                                   item.setRelation(relation);
                                   // Adapter positions count header views, so the header count is
                                   // added to the data position; with one header, item 4 is
                                   // redrawn at adapter position 5.
                                   mAdapter.notifyItemChanged(position+mAdapter.getHeaderLayoutCount());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   // Failures go to the shared handler, and the item's relation is
                                   // left unchanged.
                                   ErrorHandler.errorWithLoginShow(e);
                               }
                           }
                );
    }

    /**
     * Mirror of follow using the unfollow endpoint; the relation in the response, not a fixed
     * value, decides the button's next state.
     */
    public void unfollow(final BaseQuickAdapter mAdapter,final int position) {
        final MembersBean item = (MembersBean) mAdapter.getItem(position);
        if (item== null){
            return;
        }
        String id = item.getId();

        final MemberService api = HttpManager.getInstance().createApi(MemberService.class);
        api.unFollow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   String result = ((ResponseBody) o).string();
                                   int relation = NBSJSONObjectInstrumentation.init(result).getInt("relation");
                                   item.setRelation(relation);
                                   mAdapter.notifyItemChanged(position+mAdapter.getHeaderLayoutCount());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   ErrorHandler.errorWithLoginShow(e);
                               }
                           }
                );
    }

}
