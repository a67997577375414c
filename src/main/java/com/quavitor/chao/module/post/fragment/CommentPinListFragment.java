/*
 * Shows a paged list of pins for one post, fetched through PostService and rendered by the base
 * recycler fragment. newInstance puts the post id into the arguments, and onCreate reads it back
 * before any request uses it. loadRefresh fetches the first page, passes the items to
 * afterLoadRefresh and keeps the response's paging cursor in mPagingBean. loadMore reads that
 * cursor to ask for the next page, then replaces it with the new response's cursor. Because
 * mPagingBean starts null, loadMore sends no request until a refresh has stored a cursor. Failures
 * from either request show a tip through ErrorHandler and are reported to the matching base-class
 * error hook.
 */
package com.quavitor.chao.module.post.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.post.adapter.PinListAdapter;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CommentPinListFragment extends BaseRecyclerViewFragment {

    /**
     * Read from the arguments in onCreate and sent with every refresh request; it stays null if
     * the fragment has no arguments or no "post_id" entry.
     */
    private String post_id;

    /**
     * Filled in by CommentPinListFragment_ViewBinding from the view with id mRecyclerView in
     * fragment_comment_pin_list.
     */
    @BindView(R.id.mRecyclerView)
    MyRecyclerView mRecyclerView;

    /**
     * Stores the id in the arguments Bundle rather than a field, so the platform can restore it
     * when it recreates the fragment, and onCreate can read it back under the same "post_id" key.
     */
    public static CommentPinListFragment newInstance(String post_id) {
        CommentPinListFragment instance = new CommentPinListFragment();
        Bundle args = new Bundle();
        args.putString("post_id", post_id);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this check, a fragment built without arguments would throw in onCreate; instead
        // post_id stays null.
        if (getArguments() != null) {
            post_id = getArguments().getString("post_id");
        }
    }

    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        // mSwipeRefreshLayout is not declared in this class, so it comes from the base class.
        return mSwipeRefreshLayout;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected BaseQuickAdapter newAdapter() {
        // Starts with an empty list; rows are added only through afterLoadRefresh and
        // afterLoadMore.
        return new PinListAdapter(new ArrayList());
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
        // All four callbacks have empty bodies, so taps and long presses on rows and their child
        // views do nothing here.
        return  new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    @Override
    protected void loadRefresh() {
        // Turns off the adapter's load-more while the first page is fetched; this method does not
        // turn it back on itself.
        mAdapter.setEnableLoadMore(false);
        // The subscriber is a raw Consumer, so each result arrives as Object and is cast to
        // FeedResponse after handleResult and the scheduler transform have run.
        HttpManager.getInstance().createApi(PostService.class)
                .getPostPin(post_id,post_id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse)o;
                        afterLoadRefresh((List) response.data);
                        // A response without paging clears the cursor, and the check below marks
                        // the list as ended.
                        mPagingBean = response.paging;
                        // For example, a null paging gives true, paging with is_end true gives
                        // true, and paging with is_end false gives false, which leaves more pages
                        // available.
                        setLoadEnd((response.paging == null) || (response.paging != null && response.paging.isIs_end()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // mPagingBean is not touched on failure, so it keeps the cursor from the
                        // last successful response.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }
    /**
     * Holds the cursor from the most recent successful response. It is null before the first
     * refresh and after any response that carried no paging.
     */
    protected PagingBean mPagingBean;

    @Override
    protected void loadMore() {
        // For example, before any refresh mPagingBean is null, so the adapter's load-more state is
        // closed with no request. A cursor whose next value is null or "" is handled the same way.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
        } else {
            HttpManager.getInstance().createApi(PostService.class)
                    .followCommentNext(mPagingBean.getNext())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            FeedResponse response = (FeedResponse)o;
                            // The new items are appended; after that the cursor is replaced, and
                            // the end check follows the same rule as in loadRefresh.
                            afterLoadMore((List) response.data);
                            mPagingBean = response.paging;
                            setLoadEnd((response.paging == null) || (response.paging != null && response.paging.isIs_end()));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The cursor stays as it was, so the next loadMore asks for the same
                            // next page again.
                            ErrorHandler.errorShowTip(throwable);
                            afterLoadMoreError();
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the view with id mRecyclerView, or the binding throws when the
        // view is created.
        return R.layout.fragment_comment_pin_list;
    }
}
