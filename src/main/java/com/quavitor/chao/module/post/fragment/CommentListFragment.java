/*
 * Shows one comment and its replies: the comment passed in the arguments becomes a list header
 * with its own like and reply controls, and the replies load page by page below it. initViews must
 * run first, because it reads comment_id, the header bean and post_id from the arguments and
 * finishes the host activity when comment_id is empty. loadRefresh fetches the first page by
 * comment_id and stores the paging cursor that loadMore follows. Likes, deletes and reports go to
 * the server and change local state only in their success callbacks, while their error callbacks
 * do nothing. New replies arrive through an event bus key and are appended to the adapter.
 */
package com.quavitor.chao.module.post.fragment;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.request.DeleteCommentReq;
import com.quavitor.chao.base.api.model.request.ReportReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.CommentService;
import com.quavitor.chao.base.api.service.ReportService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.post.adapter.CommentListAdapter;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.recyclerview.MyRecyclerView;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through the router under this route; the caller supplies the arguments that initViews
 * reads.
 */
@Route("chaofakeurl://comment/dialogue")
@NBSInstrumented
public class CommentListFragment extends BaseRecyclerViewFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.mRecyclerView)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.etInput)
    TextView etInput;
    @BindView(R.id.layoutInput)
    RelativeLayout layoutInput;

    /**
     * Cursor for the next page, replaced after each refresh or load-more response; a null value or
     * an empty next link makes loadMore stop at once.
     */
    protected PagingBean mPagingBean;

    /**
     * Id of the root comment; used to fetch replies and as the last reply argument for list rows
     * and the input bar.
     */
    private String comment_id;
    /**
     * Taken from the header bean; it stays null when no bean was passed and is then sent as-is to
     * delete and reply calls.
     */
    private String post_id;
    /**
     * Root comment shown as the header; may be null, in which case no header is added.
     */
    private CommentsBean mCommentsBean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            comment_id = bundle.getString("comment_id");
            // Without a comment_id there is nothing to load, so the host activity is closed and
            // the rest of setup is skipped.
            if (TextUtils.isEmpty(comment_id)) {
                getActivity().finish();
                return;
            }
            // Optional serialized root comment, used for the header and for post_id.
            mCommentsBean = (CommentsBean) bundle.getSerializable("beanEditor");
            if (mCommentsBean != null)
                this.post_id = mCommentsBean.getPost_id();
        }

        titleBar.setTitle("评论详情");
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        // Pull-to-refresh is switched off; the list fills through loadRefresh and the adapter's
        // load-more instead.
        mSwipeRefreshLayout.setEnabled(false);

        // Receives the comment posted from the input screen and appends it to the end of the reply
        // list. A null value is ignored, and a payload that is not a CommentsBean fails the cast
        // and is dropped by the empty catch.
        EventManager.observe(this, "KEY_AFTER_COMMENT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    CommentsBean editor = (CommentsBean) o;
                    if (editor == null) {
                        return;
                    }
                    mAdapter.addData(editor);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Inflates the header for the root comment and wires its avatar, reply and like taps. Call it
     * only when mCommentsBean is non-null, since it reads the bean without a check; loadRefresh
     * keeps that rule.
     */
    private View getHeaderView() {
        View layoutHeader = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_list_header, null);
        BGABadgeMyImageView ivAvatar = layoutHeader.findViewById(R.id.ivAvatar);
        AppCompatTextView tvTitle = layoutHeader.findViewById(R.id.tvTitle);
        AppCompatTextView tvTime = layoutHeader.findViewById(R.id.tvTime);
        TextView tvLikeCount = layoutHeader.findViewById(R.id.tvLikeCount);
        LottieAnimationView lottieLike = layoutHeader.findViewById(R.id.lottieLike);
        LinearLayout layoutLike = layoutHeader.findViewById(R.id.layoutLike);
        AppCompatTextView tvDesc = layoutHeader.findViewById(R.id.tvDesc);

        final CommentsBean item = mCommentsBean;
        // Name, avatar and verified badge are set only when an author is present; otherwise those
        // views keep their layout defaults.
        if (item.getAuthor() != null) {
            tvTitle.setText(item.getAuthor().getName());
            AuthorBean authorBean = item.getAuthor();
            MyImageLoader.loadCircle(authorBean.getAvatar_url(), ivAvatar, 96, 96);
            BadgeManager.showAvatarBadge(ivAvatar, authorBean.isIs_verified());
        }

        tvTime.setText(" • " + TimeUtil.convertCommentTimeToString(item.getCreated_at()));
        tvDesc.setText(item.getContent());
        // Liked comments get the cancel animation and others get the like one, both rewound to the
        // first frame; updateLike repeats this after a toggle.
        if (item.isIs_like()) {
            lottieLike.setAnimation("likeTapCanncel_waterwall.json");
            lottieLike.setProgress(0);
        } else {
            lottieLike.setAnimation("likeTap_waterwall.json");
            lottieLike.setProgress(0);
        }

        // Counts of zero or below show an empty label rather than a number, e.g. 0 gives "" and 5
        // gives "5".
        if (item.getLike_count() > 0) {
            tvLikeCount.setText("" + item.getLike_count());
        } else {
            tvLikeCount.setText("");
        }

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    // A missing author throws here; the catch only prints it, so the tap does
                    // nothing.
                    String memberId = item.getAuthor().getId();
                    MyRouterManager.getInstance().enterMemberProfile(memberId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Anonymous users get a warning toast and the login screen instead of the reply
                // screen.
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    // The exit call is repeated on this early return so every enter call has a
                    // matching exit.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The root comment's id fills both comment arguments, whereas list rows pass their
                // own id and then comment_id.
                InputCommentActivity.enterFrom(getActivity(), item.getPost_id(), item.getId(), item.getId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // item is the same object as mCommentsBean, so the toggle in reqLikeHeader also
                // updates the bean that later headers read.
                reqLikeHeader(lottieLike, tvLikeCount, item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return layoutHeader;
    }

    /**
     * Redraws the header's like animation and count from item after a successful toggle, using the
     * same rules as getHeaderView.
     */
    void updateLike(LottieAnimationView lottieAnimationView, TextView tvLikeCount, CommentsBean item) {
        if (item.isIs_like()) {
            lottieAnimationView.setAnimation("likeTapCanncel_waterwall.json");
            lottieAnimationView.setProgress(0);
        } else {
            lottieAnimationView.setAnimation("likeTap_waterwall.json");
            lottieAnimationView.setProgress(0);
        }

        if (item.getLike_count() > 0) {
            tvLikeCount.setText("" + item.getLike_count());
        } else {
            tvLikeCount.setText("");
        }
    }

    /**
     * Toggles the header comment's like on the server, choosing like or unlike from the current
     * isIs_like flag. Only on success does it flip the flag, adjust the count through doLike or
     * doUnlike, and redraw the header; failures leave everything unchanged.
     */
    protected void reqLikeHeader(final LottieAnimationView lottieAnimationView, final TextView tvLikeCount, final CommentsBean item) {
        final String id = item.getId();
        if (!item.isIs_like()) {
            HttpManager.getInstance().createApi(CommentService.class)
                    .like(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            item.setIs_like(true);
                            item.doLike();
                            updateLike(lottieAnimationView, tvLikeCount, item);

                            // Only the header path posts this event with the updated item; reqLike
                            // for list rows does not.
                            EventManager.post("KEY_COMMENT_LIKE", item);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            HttpManager.getInstance().createApi(CommentService.class)
                    .unlike(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            item.setIs_like(false);
                            item.doUnlike();
                            updateLike(lottieAnimationView, tvLikeCount, item);

                            EventManager.post("KEY_COMMENT_LIKE", item);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_list;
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
        // Starts empty; rows come from afterLoadRefresh, afterLoadMore and the KEY_AFTER_COMMENT
        // observer.
        return new CommentListAdapter(new ArrayList());
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        // Returns null, so no item decoration is supplied for the list.
        return null;
    }

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        // One listener handles row taps, child taps and long presses for the reply list. reqLike
        // treats the positions it receives as data indices and adds the header count back before
        // redrawing.
        return new SimpleClickListener() {

            // The dialog handler switches on each entry's index, so entry order must stay 0 for
            // like or unlike, 1 for reply or delete, and 2 for report.
            public final String[] ITEMS_LONG_CLICK = new String[]{"点赞", "回复", "举报"};
            public final String[] ITEMS_LONG_CLICK_UNLIKE = new String[]{"取消点赞", "回复", "举报"};
            // Own comments get only two entries, so index 2, report, can never be chosen for them.
            public final String[] ITEMS_LONG_CLICK_ME = new String[]{"点赞", "删除",};
            public final String[] ITEMS_LONG_CLICK_ME_UNLIKE = new String[]{"取消点赞", "删除",};

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final CommentsBean comment = (CommentsBean) mAdapter.getItem(position);

                // A tap on a row's avatar opens the author's profile; a tap on its like area
                // toggles the like.
                switch (view.getId()) {
                    case R.id.ivAvatar:
                        try {
                            // Same guard as the header avatar: a missing author only prints a
                            // stack trace.
                            String memberId = comment.getAuthor().getId();
                            MyRouterManager.getInstance().enterMemberProfile(memberId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.layoutLike:
                        reqLike(position);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                final CommentsBean item = (CommentsBean) mAdapter.getItem(position);
                // Null items are skipped before the login check.
                if (item == null) return;
                try {
                    if (!LoginManager.getInstance().isLogin()) {
                        ToastUtil.showWarn("登录才可继续操作");
                        LoginActivity.enterFrom(getActivity());
                        return;
                    }

                    String[] items;
                    // Picks the menu, e.g. someone else's liked comment gets
                    // ITEMS_LONG_CLICK_UNLIKE and an own unliked one gets ITEMS_LONG_CLICK_ME. A
                    // null author throws here, and the outer catch silently drops the long press.
                    if (item.getAuthor().isIs_self()) {
                        items = ITEMS_LONG_CLICK_ME;
                        if (item.isIs_like()) {
                            items = ITEMS_LONG_CLICK_ME_UNLIKE;
                        }
                    } else {
                        items = ITEMS_LONG_CLICK;
                        if (item.isIs_like()) {
                            items = ITEMS_LONG_CLICK_UNLIKE;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    reqLike(position);
                                    break;
                                case 1:
                                    // Index 1 means delete on own comments and reply on others,
                                    // matching the menus chosen above.
                                    if (item.getAuthor().isIs_self()) {
                                        reqCommentDelete(position);
                                    } else {
                                        // Replies to a row pass its own id followed by the root
                                        // comment_id.
                                        InputCommentActivity.enterFrom(getActivity(), item.getPost_id(), item.getId(), comment_id);
                                    }
                                    break;
                                case 2:
                                    reqReport(position);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain row tap opens the reply screen for that row and needs a login, like the
                // other reply paths.
                final CommentsBean item = (CommentsBean) mAdapter.getItem(position);
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                InputCommentActivity.enterFrom(getActivity(), item.getPost_id(), item.getId(), comment_id);
            }
        };
    }

    /**
     * Removes the row holding the deleted comment, looked up when the server confirms. Failures
     * are silent.
     */
    private void reqCommentDelete(final int position) {
        final CommentsBean item = (CommentsBean) mAdapter.getItem(position);

        final DeleteCommentReq req = new DeleteCommentReq();
        req.setId(item.getId());
        // post_id is null when no header bean was passed in the arguments.
        req.setPost_id(post_id);
        HttpManager.getInstance().createApi(CommentService.class)
                .delete(item.getId(), req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        int index = mAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Reports a row's comment with type "comment" and a fixed reason code of 0; success shows a
     * toast and failure shows nothing.
     */
    private void reqReport(int position) {
        final CommentsBean item = (CommentsBean) mAdapter.getItem(position);

        final ReportReq req = new ReportReq();
        req.setType("comment");
        req.setObject_id(item.getId());
        req.setReason(0);
        HttpManager.getInstance().createApi(ReportService.class)
                .report(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.success("举报成功！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Toggles a list row's like, choosing like or unlike from its current flag. On success it
     * flips the flag, adjusts the count and redraws only that row; failures leave the row
     * unchanged.
     */
    protected void reqLike(final int position) {

        final CommentsBean item = (CommentsBean) mAdapter.getItem(position);

        final String id = item.getId();
        if (!item.isIs_like()) {
            HttpManager.getInstance().createApi(CommentService.class)
                    .like(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            item.setIs_like(true);
                            item.doLike();
                            // Adapter positions include header views, so the data position is
                            // shifted: with the header present, data position 2 is redrawn at
                            // adapter position 3.
                            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            HttpManager.getInstance().createApi(CommentService.class)
                    .unlike(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            item.setIs_like(false);
                            item.doUnlike();
                            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Reloads the first page of replies under comment_id. When a root bean exists, the header is
     * added first; load-more is disabled before the request is sent.
     */
    @Override
    protected void loadRefresh() {
        if (mCommentsBean != null)
            mAdapter.addHeaderView(getHeaderView());
        mAdapter.setEnableLoadMore(false);

        //获取评论详情
        HttpManager.getInstance().createApi(CommentService.class)
                .getReplyComments(comment_id)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        // Unchecked cast: data is taken to be a list of CommentsBean.
                        List<CommentsBean> commentsBeans = (List<CommentsBean>) response.data;

                        afterLoadRefresh(commentsBeans);

                        // A response without paging clears the cursor.
                        mPagingBean = response.paging;
                        // Paging counts as ended only when paging exists and reports is_end. A
                        // missing paging object leaves loading open, and loadMore then completes
                        // at once because mPagingBean is null.
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                        // Shows the error tip first, then hands off to afterLoadRefreshError.
                        afterLoadRefreshError();
                    }
                });
    }

    /**
     * Follows the stored next link to fetch the following page of replies.
     */
    @Override
    protected void loadMore() {
        // With no cursor or an empty next link there is nothing to fetch, so the load-more spinner
        // is simply completed.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance().createApi(CommentService.class)
                .followNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        List<CommentsBean> commentsBeans = (List<CommentsBean>) response.data;

                        afterLoadMore(commentsBeans);

                        mPagingBean = response.paging;
                        // Unlike loadRefresh, a missing paging object here counts as the end, e.g.
                        // paging null gives setLoadEnd(true).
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

    /**
     * Bottom input bar: replies to the root comment with post_id and comment_id, after the same
     * login check as the other reply paths.
     */
    @OnClick({R.id.layoutInput})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.layoutInput:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    // Without this exit call on the early return, the enter call above would be
                    // left unmatched.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                InputCommentActivity.enterFrom(getActivity(), post_id, comment_id, comment_id);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
