/*
 * Shows the comments on one post in a refreshable list: the featured comments come first, then the
 * newest ones, and later pages load through a paging cursor. A refresh chains two requests.
 * loadHotComment refills firstPageComments, then loadNewComment appends to it and passes the
 * combined list to afterLoadRefresh. loadNewComment also stores mPagingBean, which loadMore then
 * follows. Two events patch rows in place: a new reply is attached to its top-level comment, and a
 * like change is copied onto the matching comment. Taps on rows and child views lead to a login
 * check, the comment input screen, a profile, a dialogue screen, or a like or unlike request.
 */
package com.quavitor.chao.module.post.fragment;

import android.arch.lifecycle.Observer;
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
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.CommentService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.post.adapter.CommentListAdapter;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的评论列表
 */

public class CommentCommentListFragment extends
        BaseRecyclerViewFragment {

    /**
     * Stores the post id in the arguments under "post_id", the key onCreate reads back, so a
     * fragment made with the bare constructor has a null post id.
     */
    public static CommentCommentListFragment newInstance(String postId) {
        CommentCommentListFragment fragment = new
                CommentCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Assigned by CommentCommentListFragment_ViewBinding, which looks the view up by the same id.
     */
    @BindView(R.id.mRecyclerView)
    MyRecyclerView mRecyclerView;

    /**
     * Null when no arguments were set; it filters the reply event and is sent with the featured,
     * newest and add-comment calls.
     */
    private String post_id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are only read when present, so post_id stays null otherwise instead of
        // this line throwing.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            post_id = bundle.getString("post_id");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Applies only replies whose post id matches this fragment's post. The root comment id is
        // tried first and the direct reply id is the fallback. For example, a reply with root "A"
        // that answers "B" raises A's reply count by one and is put at the front of A's replies.
        // Only the first matching row is changed.
        EventManager.observe(this, "KEY_AFTER_COMMENT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Any exception in the handler, such as a ClassCastException from a payload that
                // is not a CommentsBean, is swallowed, so a bad event leaves the list untouched.
                try {
                    CommentsBean commentsBean = (CommentsBean) o;
                    if(commentsBean!=null&&commentsBean.getPost_id().equals(post_id)){
                        List<BaseBean> listData = mAdapter.getData();
                        for (int i = 0; i < listData.size(); i++) {
                            BaseBean baseBean = listData.get(i);
                            if(baseBean instanceof CommentsBean){
                                String currentPostId = commentsBean.getReplyRootCommentId();
                                if(currentPostId==null)currentPostId = commentsBean.getReplyCommentId();
                                if(currentPostId.equals(((CommentsBean) baseBean).getId())){
                                    CommentsBean rootCommentsBean  = (CommentsBean) baseBean;
                                    rootCommentsBean.setReply_count(rootCommentsBean.getReply_count()+1);
                                    if(rootCommentsBean.getReply_comments()==null){
                                        // The reply list is created on first use so that the
                                        // insert below has a list to add to.
                                        rootCommentsBean.setReply_comments(new ArrayList<CommentsBean>());
                                    }
                                    // Index 0 puts the newest reply first in the root comment's
                                    // reply list.
                                    rootCommentsBean.getReply_comments().add(0,commentsBean);
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Matches the liked comment by id and copies its like count and like flag onto the row
        // already shown, then stops at the first match; a null payload is ignored.
        EventManager.observe(this, "KEY_COMMENT_LIKE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    CommentsBean commentsBean = (CommentsBean) o;
                    if(commentsBean==null){
                        return;
                    }
                    List<BaseBean> listData = mAdapter.getData();
                    for (int i = 0; i < listData.size(); i++) {
                        BaseBean baseBean = listData.get(i);
                        if(baseBean instanceof CommentsBean){
                            if(commentsBean.getId().equals(((CommentsBean) baseBean).getId())){
                                ((CommentsBean) baseBean).setLike_count(commentsBean.getLike_count());
                                ((CommentsBean) baseBean).setIs_like(commentsBean.isIs_like());
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_comment_list;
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
        // Starts empty; rows arrive through afterLoadRefresh and afterLoadMore.
        return new CommentListAdapter(new ArrayList<BaseBean>());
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
        // A tap on a row opens the input screen as a reply to that comment, a tap on a child view
        // goes to onItemSingleTap, and long presses do nothing.
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentsBean commentsBean = (CommentsBean) mAdapter.getItem(position);
                // Users who are not logged in get a warning toast and the login screen, and the
                // input screen does not open.
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                InputCommentActivity.enterFrom(getActivity(), commentsBean.getPost_id
                        (), commentsBean.getId());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentCommentListFragment.this.onItemSingleTap(adapter,view,position);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position)
            {

            }
        };
    }

    /**
     * Picks the action by the id of the child view that was tapped; ids not listed do nothing.
     */
    private void onItemSingleTap(BaseQuickAdapter adapter, View view, int position) {
        BaseBean baseBean = (BaseBean) mAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.tvAddComment:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                // Passes only the post id, unlike the row tap, which also passes a comment id.
                InputCommentActivity.enterFrom(getActivity(), post_id);
                break;
            case R.id.ivAvatar:
                // A failure while reading the author and opening the profile is printed and does
                // not crash the screen.
                try {
                    if(baseBean instanceof CommentsBean){
                        String userId = ((CommentsBean) baseBean).getAuthor().getId();
                        MyRouterManager.getInstance().enterMemberProfile(userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layoutReply:
                if(baseBean instanceof CommentsBean){
                    // The comment id goes in the query string, and the whole bean is passed in the
                    // bundle as a Serializable under "beanEditor".
                    String uri = "chaofakeurl://comment/dialogue" + "?comment_id="
                            + ((CommentsBean)baseBean).getId();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("beanEditor", baseBean);
                    MyRouterManager.getInstance().enterUri(uri, bundle);
                }
                break;
            case R.id.layoutLike:
                if(baseBean instanceof CommentsBean){
                    reqCommentLike(position);
                }
                break;
        }
    }

    /**
     * Sends like when the comment is not yet liked and unlike when it is. The bean changes only in
     * the success callback, so a failed request leaves the row as it was. The refresh adds the
     * header count to the data position; with one header, data item 3 refreshes adapter row 4.
     */
    protected void reqCommentLike(int position){
        final CommentsBean commentsBean = (CommentsBean) mAdapter.getItem(position);
        String commentId = commentsBean.getId();
        if(!commentsBean.isIs_like()){
            HttpManager.getInstance().createApi(CommentService.class)
                    .like(commentId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            commentsBean.setIs_like(true);
                            commentsBean.doLike();
                            mAdapter.notifyItemChanged(position+mAdapter
                                    .getHeaderLayoutCount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }else{
            HttpManager.getInstance().createApi(CommentService.class)
                    .unlike(commentId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            commentsBean.setIs_like(false);
                            commentsBean.doUnlike();
                            mAdapter.notifyItemChanged(position+mAdapter
                                    .getHeaderLayoutCount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    @Override
    protected void loadRefresh() {
        // Load-more is switched off before the two refresh requests start.
        mAdapter.setEnableLoadMore(false);
        loadHotComment();
    }

    /**
     * Holds the first page, featured comments followed by the newest ones. It is cleared when the
     * featured response arrives, so repeated refreshes do not duplicate rows.
     */
    private List<CommentsBean> firstPageComments = new ArrayList<>();

    /**
     * The first step of a refresh. Success always goes on to loadNewComment, even with no featured
     * comments. An error shows a tip, ends the refresh, and skips the newest request.
     */
    private void loadHotComment() {
        HttpManager.getInstance().createApi(PostService.class).getPostFeaturedComment(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        firstPageComments.clear();
                        // Only the first featured comment gets the section title, so the "hot
                        // comments" title is set on one row.
                        if (response.data != null && !((List) response.data).isEmpty()) {
                            ((CommentsBean)((List)response.data).get(0)).setShowSectionTitle
                                    ("热门评论");
                            firstPageComments.addAll((List<CommentsBean>) response.data);
                        }
                        // 请求最新评论
                        loadNewComment();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadRefreshError();
                    }
                });
    }

    /**
     * The second step. It appends the first page of newest comments after the featured ones, each
     * group titled on its first row, and hands the whole list to the base class.
     */
    private void loadNewComment() {
        HttpManager.getInstance().createApi(PostService.class)
                .getPostComment(post_id,post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        if (response.data != null && !((List) response.data).isEmpty()) {
                            ((CommentsBean)((List)response.data).get(0)).setShowSectionTitle
                                    ("最新评论");
                            firstPageComments.addAll((List<CommentsBean>) response.data);
                        }
                        afterLoadRefresh(firstPageComments);
                        // Keeps the cursor for loadMore. Loading ends when paging is missing or
                        // is_end is true, and otherwise continues through loadMore.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging == null ? true :
                                (response.paging != null && response.paging.isIs_end() ?
                                        true : false));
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
        // Without a cursor or a next value, load-more completes at once and sends no request.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        // Follows the next value from the last response. This call, unlike the two refresh calls,
        // goes through FeedResponseTransformer.handleResult before scheduling.
        HttpManager.getInstance().createApi(PostService.class).followCommentNext(mPagingBean
                .getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        // Appends the page after the rows already shown, then replaces the cursor
                        // with this response's paging.
                        afterLoadMore((List<BaseBean>) response.data);
                        mPagingBean = response.paging;
                        // A response without paging clears the cursor, and load-more is closed.
                        setLoadEnd(response.paging == null ? true :
                                (response.paging != null && response.paging.isIs_end() ?
                                        true : false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadMoreError();
                    }
                });
    }

    /**
     * Null before the first refresh completes; it is replaced by each newest-comments or next-page
     * response.
     */
    protected PagingBean mPagingBean;

}
