/*
 * Shows one post's detail screen. initViews reads the post id from the arguments, then
 * loadDataLazy starts four independent requests: the post, its comments, its featured comments and
 * related cards. Each result fills its own part of one PostDetailAdapter, shown in a two-column
 * staggered grid with a load-more footer. Taps on rows pass through dispatchTapEvent, which waits
 * 200 ms to tell single from double taps; header and bottom-bar buttons go through onClick. Like,
 * bookmark, follow, report and moderation requests change the beans the adapter holds only after
 * the server succeeds. Event observers and an RxBus subscription keep comments, comment likes and
 * the post in step with other screens.
 */
package com.quavitor.chao.module.post.fragment;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chenenyu.router.annotation.Route;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CardBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.CommodityBean;
import com.quavitor.chao.base.api.model.CounterBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.WidgetBean;
import com.quavitor.chao.base.api.model.request.DeleteCommentReq;
import com.quavitor.chao.base.api.model.request.ReportReq;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.CommentService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.service.ReportService;
import com.quavitor.chao.base.api.service.TrackService;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.image.MyImageView;
import com.quavitor.chao.base.widget.tag.RandomDragTagLayout;
import com.quavitor.chao.common.BadgeManager;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.editor.event.PostEditEvent;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.homefeed.adapter.HomeImagePagerAdapter;
import com.quavitor.chao.module.post.adapter.OnAdapterClickListener;
import com.quavitor.chao.module.post.adapter.PostDetailAdapter;
import com.quavitor.chao.module.post.model.ExpandBean;
import com.quavitor.chao.module.post.widget.MyStaggerGrildLayoutManger;
import com.quavitor.chao.module.share.ReportDialog;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.share.adapter.ShareAdapter;
import com.quavitor.chao.module.share.model.ShareItem;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.ButtonDialogFragment;
import com.quavitor.chao.widget.dialog.MenuDialog;
import com.quavitor.chao.widget.loadmore.LoadMoreAdapter;
import com.quavitor.chao.widget.loadmore.LoadMoreWrapper;
import com.quavitor.chao.widget.video.MyVideoManager;
import com.quavitor.chao.widget.video.MyVideoWrapper;
import com.quavitor.chao.widget.video.gsy.EmptyControlVideo;
import com.quavitor.chao.module.editor.util.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

/**
 * 帖子详情页 （相关推荐）
 */
@Route("chaofakeurl://post")
@NBSInstrumented
public class PostDetailFragment extends BaseFragment {
    /**
     * Argument keys read in initViews. When true, loadDataLazy opens the comment input or scrolls
     * to the comment section 500 ms after it starts the requests.
     */
    public final static String KEY_SHOW_INPUT = "is_show_input";
    public final static String KEY_SCROLL_COMMENT = "is_scroll_comment";

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @BindView(R.id.etInput)
    TextView etInput;
    @BindView(R.id.layoutInput)
    RelativeLayout layoutInput;
    @BindView(R.id.ibLike)
    ImageButton ibLike;
    @BindView(R.id.tvLikeCount)
    TextView tvLikeCount;
    @BindView(R.id.layoutLike)
    RelativeLayout layoutLike;
    @BindView(R.id.ibMark)
    ImageButton ibMark;
    @BindView(R.id.ibShare)
    ImageButton ibShare;
    @BindView(R.id.layoutShare)
    RelativeLayout layoutShare;

    @BindView(R.id.layoutTitleCenter)
    LinearLayout layoutTitleCenter;
    @BindView(R.id.ivAvatar)
    MyImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.btnFollow)
    Button btnFollow;
    @BindView(R.id.tvShareCount)
    TextView tvShareCount;
    @BindView(R.id.ibMenu)
    ImageButton ibMenu;
    @BindView(R.id.ivMedal)
    ImageView ivMedal;
    @BindView(R.id.ibBack)
    ImageButton ibBack;

    /**
     * State for telling single from double taps, shared by dispatchTapEvent and the timer's
     * onFinish. isWaiting is true while a first tap waits for a possible second one, and
     * lastClickTime holds the time of the most recent tap in milliseconds.
     */
    private CountDownTimer countDownTimer;
    private long lastClickTime = 0;
    private boolean isWaiting = false;

    /**
     * Opening the input is delayed 500 ms through mHandler, from BaseFragment. The parameter
     * shadows the post_id field but holds the same value when called from loadDataLazy.
     */
    void doInputComment(String post_id) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputCommentActivity.enterFrom(getActivity(), post_id);
            }
        }, 500);
    }

    /**
     * Waits 500 ms so the comment request started in loadDataLazy has time to fill the adapter. If
     * the adapter still reports no comment position above zero, nothing scrolls.
     */
    void doScrollToComment() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter == null || mAdapter.getCommentPosition() <= 0) {
                    return;
                }
                int position = mAdapter.getCommentPosition();
                // scrollToPosition only brings the row into view. The following
                // scrollToPositionWithOffset with offset 0 pins the comment row's top edge to the
                // top of the list. The cast relies on the layout manager installed in initViews.
                mRecyclerView.scrollToPosition(position);
                MyStaggerGrildLayoutManger lm = (MyStaggerGrildLayoutManger) mRecyclerView.getLayoutManager();
                if (lm != null)
                    lm.scrollToPositionWithOffset(position, 0);
            }
        }, 500);
    }

    /**
     * A first tap starts a 200 ms timer and sets isWaiting; if no second tap comes, onFinish runs
     * the single-tap action. A second tap within 200 ms of lastClickTime cancels the timer and
     * runs the double-tap action instead. Example: taps at t=0 and t=150 give one double tap. Taps
     * at t=0 and t=250 give two single taps, because the timer has fired at 200 and cleared
     * isWaiting. A tap that arrives while isWaiting is still set but 200 ms or more after the
     * previous one triggers nothing except updating lastClickTime.
     */
    private void dispatchTapEvent(final RecyclerView.Adapter adapter, final View view, final int position) {
        if (isWaiting) {
            if ((System.currentTimeMillis() - lastClickTime) < 200) { // double click
                countDownTimer.cancel();
                isWaiting = false;
                onItemDoubleTap(adapter, view, position);
            }
        } else {
            // Total time is 200 ms with a 1000 ms tick interval. onTick is empty, so only onFinish
            // has an effect, and it runs on the main thread that started the timer.
            countDownTimer = new CountDownTimer(200, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isWaiting = false;
                    onItemSingleTap(adapter, view, position);
                }

            }.start();
            isWaiting = true;
        }

        // Updated on every tap, including the one that completes a double tap, so the next
        // comparison measures from the latest tap.
        lastClickTime = System.currentTimeMillis();
    }

    //单击时调用
    private void onItemSingleTap(RecyclerView.Adapter adapter, View view, int position) {
        // Dispatches on the tapped child view's id together with the bean type at that position.
        // Avatar opens the comment author's profile. Content toggles mute for video posts or tag
        // visibility for image posts. Add-comment opens the input after a login check. Like sends
        // a comment or card like. Topic opens the topic page, and reply opens the dialogue screen.
        // Single-tap actions reach the user 200 ms after the tap because of the wait in
        // dispatchTapEvent.
        BaseBean baseBean = mAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.ivAvatar:
                // A comment without an author, or any routing failure, is caught and printed
                // instead of crashing the tap handler.
                try {
                    if (baseBean instanceof CommentsBean) {
                        String user_id = ((CommentsBean) baseBean).getAuthor().getId();
                        MyRouterManager.getInstance().enterMemberProfile(user_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layoutContent:
                if (baseBean instanceof PostBean) {
                    // Posts of type 2 are handled as video. The player instance is stored as the
                    // tag of the MyVideoWrapper with id vv inside the row, and the video manager
                    // toggles its mute state.
                    if (((PostBean) baseBean).getType() == 2) {
                        MyVideoWrapper mv = view.findViewById(R.id.vv);
                        EmptyControlVideo mVideoPlayer = (EmptyControlVideo) mv.getTag();
                        MyVideoManager.getInstance().toggleMute(mVideoPlayer);
                    } else {
                        try {
                            // Other post types use the ViewPager's current page: its
                            // RandomDragTagLayout shows or hides all tags. A missing view or a
                            // pager adapter of another class ends in the catch.
                            ViewPager mViewPager = view.findViewById(R.id.mViewPager);
                            HomeImagePagerAdapter adapter1 = (HomeImagePagerAdapter) mViewPager.getAdapter();
                            RandomDragTagLayout mRandomDragTagLayout = adapter1.getPrimaryItem().findViewById(R.id.mRandomDragTagLayout);
                            mRandomDragTagLayout.toggleHideAllTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Uses this screen's post_id field rather than anything from the tapped bean, since
            // the add-comment control always targets the shown post.
            case R.id.tvAddComment:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                InputCommentActivity.enterFrom(getActivity(), post_id);
                break;
            // Both comment rows and related-card rows have a layoutLike child. The bean type
            // decides whether the comment-like or the card-like request is sent for that position.
            case R.id.layoutLike:
                if (baseBean instanceof CommentsBean) {
                    reqCommentLike(position);
                } else if (baseBean instanceof CardBean) {
                    reqLike(position);
                }
                break;
            case R.id.tvTopic:
                if (baseBean instanceof PostBean) {
                    PostBean mPostBean = (PostBean) baseBean;
                    if (mPostBean.getTopic() != null) {
                        WXManager.enterTopic(view.getContext(), mPostBean.getTopic().getId());
                    } else {
                        ToastUtil.showWarn("🙄🙄🙄");
                    }
                }
                break;
            case R.id.layoutReply:
                if (baseBean instanceof CommentsBean) {
                    // The dialogue screen gets the comment id in the URI. The whole comment bean
                    // also travels in the Bundle under the key beanEditor, so the target can show
                    // it without another request.
                    String starUrl = "chaofakeurl://comment/dialogue?comment_id=" + ((CommentsBean) baseBean).getId();
                    Bundle star = new Bundle();
                    star.putSerializable("beanEditor", baseBean);
                    MyRouterManager.getInstance().enterUri(starUrl, star);
                }
                break;
        }
    }

    //双击时调用
    private void onItemDoubleTap(RecyclerView.Adapter adapter, View view, int position) {
        // Only a double tap on the content area of the post row has an effect. After a login check
        // it plays the Lottie animation unless one is already running, so rapid repeats do not
        // restart it. It sends a like only when the post is not yet liked, so this gesture by
        // itself does not send an unlike.
        BaseBean baseBean = mAdapter.getItem(position);
        if (baseBean instanceof PostBean) {
            PostBean bean = (PostBean) baseBean;
            String post_id = bean.getId();
            int viewId = view.getId();
            switch (viewId) {
                case R.id.layoutContent:
                    if (!LoginManager.getInstance().isLogin()) {
                        ToastUtil.showWarn("登录才可继续操作");
                        LoginActivity.enterFrom(getActivity());
                        return;
                    }
                    LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottieAnimationView);
                    if (!lottieAnimationView.isAnimating()) {
                        lottieAnimationView.setAnimation("double_tap_like.json");
                        lottieAnimationView.playAnimation();
                    }
                    if (!bean.isIs_like()) {
                        // ibLike is passed so the bottom bar's like icon and its tvLikeCount
                        // sibling are refreshed when the request succeeds.
                        reqLike(position, ibLike);
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    /**
     * post_id comes from the post_id argument and is used by every request on this screen. The two
     * flags come from KEY_SHOW_INPUT and KEY_SCROLL_COMMENT. mPostEditDisposable holds the RxBus
     * subscription made in initViews.
     */
    private String post_id;
    private boolean mShowInput;
    private boolean mScrollToComment;
    private Disposable mPostEditDisposable;

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops PostEditEvent callbacks from calling
        // doUpdate on views that no longer exist.
        RxUtils.INSTANCE.disposeSafety(mPostEditDisposable);
        super.onDestroyView();
    }

    /**
     * Builds the list, its decoration, the load-more footer and three listeners. mAdapter must
     * exist before the click listener, observers and requests run, because all of them read it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With arguments but no post id, the host activity finishes and setup stops here. With no
        // arguments at all, setup continues and post_id stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            post_id = bundle.getString("post_id");
            if (TextUtils.isEmpty(post_id)) {
                getActivity().finish();
                return;
            }
            mShowInput = bundle.getBoolean(KEY_SHOW_INPUT, false);
            mScrollToComment = bundle.getBoolean(KEY_SCROLL_COMMENT, false);
        }

        // Pull-to-refresh is off. The scroll animations still write the bottom margin into this
        // layout's LayoutParams object.
        mSwipeRefreshLayout.setEnabled(false);

        mAdapter = new PostDetailAdapter(mContext);
        OnAdapterClickListener mItemClickListener = new OnAdapterClickListener() {

            // Long-press menu labels. The dialog's onClick maps the tapped index to an action, so
            // index 0 must stay like or unlike in every array, and reordering the others changes
            // which action runs. Other people's comments get like, reply and report; your own get
            // like and delete.
            public final String[] ITEMS_LONG_CLICK = {"点赞", "回复", "举报"};
            public final String[] ITEMS_LONG_CLICK_UNLIKE = {"取消点赞", "回复", "举报"};

            public final String[] ITEMS_LONG_CLICK_ME = {"点赞", "删除"};
            public final String[] ITEMS_LONG_CLICK_ME_UNLIKE = {"取消点赞", "删除"};

            // Whole-row taps, handled without the single/double tap delay. A related card opens
            // that post's detail screen, a comment opens the reply input after login, an expand
            // row loads more comments or expands, and a commodity row opens its URL. Every
            // exception in this handler is swallowed by the empty catch, including a missing post
            // on a card or no app able to open the URL.
            @Override
            public void onItemClick(final RecyclerView.Adapter adapter, View view, final int position) {
                BaseBean baseBean = mAdapter.getItem(position);
                try {
                    if (baseBean instanceof CardBean) {
                        CardBean feedBean = (CardBean) mAdapter.getItem(position);
                        // A related post with status 3 only shows a toast and is not opened.
                        if (feedBean.getPost().getStatus() == 3) {
                            ToastUtil.showWarn("该帖子已失效");
                            return;
                        }
                        // Uses the same route scheme as this fragment's @Route, so the router
                        // opens a new detail screen on top of this one.
                        String starUrl = "chaofakeurl://post?post_id=" + feedBean.getPost().getId();
                        MyRouterManager.getInstance().enterUri(starUrl, null);
                    } else if (baseBean instanceof CommentsBean) {
                        if (!LoginManager.getInstance().isLogin()) {
                            ToastUtil.showWarn("登录才可继续操作");
                            LoginActivity.enterFrom(getActivity());
                            return;
                        }
                        InputCommentActivity.enterFrom(getActivity(), ((CommentsBean) baseBean).getPost_id(), ((CommentsBean) baseBean).getId());
                    } else if (baseBean instanceof ExpandBean) {
                        // ExpandBean type 2 fetches the next comment page from the server; type 1
                        // expands locally through the adapter. Other types do nothing.
                        if (((ExpandBean) baseBean).getType() == 2) {
                            reqCommentLoadmore();
                        } else if (((ExpandBean) baseBean).getType() == 1) {
                            mAdapter.doExpand();
                        }
                    } else if (baseBean instanceof CommodityBean) {
                        String url = ((CommodityBean) baseBean).getUrl();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the URL open in whatever app handles ACTION_VIEW for it,
                        // outside this task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }

            // Every child-view click goes through dispatchTapEvent, so child single-tap actions
            // run only after the 200 ms double-tap window.
            @Override
            public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position) {
                // 区分单击与双击
                dispatchTapEvent(adapter, view, position);
            }

            @Override
            public void onItemChildLongClick(RecyclerView.Adapter adapter, View view, int position) {

            }

            // Acts only on comment rows and only after login. Your own comments get like or unlike
            // plus delete; others get like or unlike, reply and report. The first label switches
            // to unlike when the comment is already liked. The final position is captured for the
            // dialog callback.
            @Override
            public void onItemLongClick(final RecyclerView.Adapter adapter, View view, final int position) {
                final BaseBean baseBean = mAdapter.getItem(position);
                try {
                    if (baseBean instanceof CommentsBean) {
                        if (!LoginManager.getInstance().isLogin()) {
                            ToastUtil.showWarn("登录才可继续操作");
                            LoginActivity.enterFrom(getActivity());
                            return;
                        }
                        String[] items = ITEMS_LONG_CLICK;

                        if (((CommentsBean) baseBean).getAuthor().isIs_self()) {
                            items = ITEMS_LONG_CLICK_ME;
                            if (((CommentsBean) baseBean).isIs_like()) {
                                items = ITEMS_LONG_CLICK_ME_UNLIKE;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0: // 点赞/取消点赞
                                            reqCommentLike(position);
                                            break;
                                        case 1: // 删除
                                            reqCommentDelete(position);
                                            break;
                                    }

                                }
                            });
                            builder.create().show();
                        } else {
                            if (((CommentsBean) baseBean).isIs_like()) {
                                items = ITEMS_LONG_CLICK_UNLIKE;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0: // 点赞/取消点赞
                                            reqCommentLike(position);
                                            break;
                                        case 1: // 回复
                                            InputCommentActivity.enterFrom(getActivity(), ((CommentsBean) baseBean).getPost_id(), ((CommentsBean) baseBean).getId());
                                            break;
                                        case 2: {
                                            reqReport(position);
                                            break;
                                        }
                                    }

                                }
                            });
                            builder.create().show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Reports a comment with type comment and reason 0, taking the id from the bean at
            // that position. Success shows a toast; errors are ignored.
            private void reqReport(int position) {
                CommentsBean feedBean = (CommentsBean) mAdapter.getItem(position);

                ReportReq req = new ReportReq();
                req.setType("comment");
                req.setObject_id(feedBean.getId());
                req.setReason(0);
                HttpManager.getInstance().createApi(ReportService.class)
                        .report(req)
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object jsonObject) throws Exception {
                                ToastUtil.success("举报成功！");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            }

        };
        // The same listener object is the adapter's click callback and is also added as a
        // RecyclerView item touch listener, so it receives both adapter-level child clicks and raw
        // row touches.
        mAdapter.setOnAdapterClickListener(mItemClickListener);
        mRecyclerView.addOnItemTouchListener(mItemClickListener);  // 注册全局点击
        // After the adapter is attached, change animations are turned off. The notifyItemChanged
        // calls made after likes and replies then rebind rows in place without the default
        // cross-fade.
        mRecyclerView.setAdapter(mAdapter);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Two vertical spans. doScrollToComment and checkCardIn cast the layout manager to this
        // class, so replacing it breaks both.
        mRecyclerView.setLayoutManager(new MyStaggerGrildLayoutManger(mContext, 2, OrientationHelper.VERTICAL));
        // Only rows of view type 7 get offsets: 9 dp on the outer side and none toward the middle.
        // The left column (span index 0) gets a left inset and the right column a right inset.
        // Example: at density 2, a type 7 row in span 0 gets outRect.left = 18 px and
        // outRect.right = 0.
        RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int type = mAdapter.getItemViewType(position);
                if (type == 7) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    if (params.getSpanIndex() == 0) {
                        outRect.left = ConvertUtils.dp2px(9);
                        outRect.right = 0;
                    } else {
                        outRect.right = ConvertUtils.dp2px(9);
                        outRect.left = 0;
                    }
                }
            }
        };
        mRecyclerView.addItemDecoration(mDecoration);
        // Wraps the adapter with a load-more footer. When the footer comes into view, onLoadMore
        // calls reqLoadmore. Because the no-more view is enabled, enableLoadmore(false) shows the
        // no-more layout rather than just hiding the footer.
        mWrapper = LoadMoreWrapper.with(mAdapter);
        mWrapper.setFooterView(R.layout.layout_load_more).setNoMoreView(R.layout.layout_load_nomore)
                .setShowNoMoreEnabled(true)
                .setListener(new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreAdapter.Enabled enabled) {
                        reqLoadmore();
                    }
                })
                .into(mRecyclerView);

        // 发送评论后要马上显现
        EventManager.observe(this, "KEY_AFTER_COMMENT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Events for other posts are ignored. A new top-level comment, with no reply id,
                // goes to the adapter directly. A reply is attached under its root comment: the
                // root id if present, otherwise the replied comment's id. That row's reply count
                // goes up by one, the reply is inserted first, and only that row is redrawn. Any
                // exception, such as a null post id on the event, is logged and dropped.
                try {
                    CommentsBean feedBean = (CommentsBean) o;
                    if (feedBean == null) return;
                    if (!feedBean.getPost_id().equals(post_id)) {
                        return;
                    }
                    if (feedBean.getReplyCommentId() == null) {
                        mAdapter.addNewComment(feedBean);
                    } else {
                        List<BaseBean> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            BaseBean baseBean = data.get(i);
                            if (baseBean instanceof CommentsBean) {
                                String replyRootCommentId = feedBean.getReplyRootCommentId();
                                // Example: a reply to a reply carries a root id and lands under
                                // that root; a reply to a top-level comment has no root id, so the
                                // replied comment's own id is used.
                                if (replyRootCommentId == null) replyRootCommentId = feedBean.getReplyCommentId();
                                if (replyRootCommentId.equals(((CommentsBean) baseBean).getId())) {
                                    CommentsBean rootCommentsBean = (CommentsBean) baseBean;
                                    // The count is raised locally to match the inserted reply,
                                    // without asking the server again.
                                    rootCommentsBean.setReply_count(rootCommentsBean.getReply_count() + 1);
                                    if (rootCommentsBean.getReply_comments() == null) {
                                        rootCommentsBean.setReply_comments(new ArrayList<>());
                                    }
                                    rootCommentsBean.getReply_comments().add(0, feedBean);
                                    mAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("zj", "" + e.getMessage());
                }
            }
        });

        // Copies the like count and like state from the event into the first top-level comment
        // with the same id, then redraws only that row. Replies nested inside reply_comments are
        // not searched. Exceptions are swallowed.
        EventManager.observe(this, "KEY_COMMENT_LIKE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // 点赞状态如果改变，实时更新
                try {
                    CommentsBean feedBean = (CommentsBean) o;
                    if (feedBean == null) return;

                    List<BaseBean> data = mAdapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        BaseBean baseBean = data.get(i);
                        if (baseBean instanceof CommentsBean) {
                            if (feedBean.getId().equals(((CommentsBean) baseBean).getId())) {
                                ((CommentsBean) baseBean).setLike_count(feedBean.getLike_count());
                                ((CommentsBean) baseBean).setIs_like(feedBean.isIs_like());
                                mAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // 监听 帖子修改
        RxBus.INSTANCE.toObservable(PostEditEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<PostEditEvent>() {
            // The Disposable is kept so onDestroyView can end the subscription. Events are
            // delivered on the main thread because doUpdate changes views.
            @Override
            public void onSubscribe(Disposable d) {
                mPostEditDisposable = d;
            }

            // Only an edit whose raw post id equals this screen's post_id refreshes the header,
            // bottom bar and adapter; a null raw post is skipped.
            @Override
            public void onNext(PostEditEvent postEditEvent) {
                try {
                    if (postEditEvent.getRawPost() != null
                            && TextUtils.equals(postEditEvent.getRawPost().getId(), post_id)) {
                        doUpdate(postEditEvent.getRawPost());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The deleted comment's row, looked up when the server confirms, is removed only after a
     * successful delete. Errors are dropped silently.
     */
    private void reqCommentDelete(int position) {
        CommentsBean feedBean = (CommentsBean) mAdapter.getItem(position);

        DeleteCommentReq req = new DeleteCommentReq();
        req.setId(feedBean.getId());
        // The delete request sends the comment id in the call and in the body, together with this
        // screen's post id.
        req.setPost_id(post_id);
        HttpManager.getInstance().createApi(CommentService.class)
                .delete(feedBean.getId(), req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object jsonObject) throws Exception {
                        // indexOf finds the bean by equals at the moment the server confirms, so
                        // rows shifted since the long press do not matter. If the bean is no
                        // longer in the list, -1 is passed to removeComment.
                        mAdapter.removeComment(mAdapter.getData().indexOf(feedBean));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * true re-enables the footer's loading. false marks the end, which shows the no-more view.
     * Before initViews has built the wrapper, nothing happens.
     */
    void enableLoadmore(boolean enabled) {
        if (mWrapper == null) {
            return;
        }
        if (enabled) {
            mWrapper.setLoadMoreEnabled(enabled);
        } else {
            mWrapper.setLoadMoreEnd();
        }
    }

    /**
     * The four requests run in parallel and may finish in any order; each fills a different part
     * of the adapter. The optional input and scroll actions are scheduled 500 ms later and do not
     * wait for any response.
     */
    @Override
    protected void loadDataLazy() {
        reqPost();
        reqComment();
        reqFeaturedComment();
        reqRelated();

        if (mShowInput)
            doInputComment(post_id);
        if (mScrollToComment)
            doScrollToComment();
    }

    /**
     * Loads the post and passes it to doUpdate, which fills the header, bottom bar and adapter.
     * Errors are ignored, leaving the screen as it was.
     */
    void reqPost() {
        HttpManager.getInstance().createApi(PostService.class)
                .getPost(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        PostBean postBean = (PostBean) result;
                        doUpdate(postBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Created in initViews; enableLoadmore checks it for null.
     */
    private LoadMoreWrapper mWrapper;

    /**
     * post_id is passed for both parameters of getPostComment. The result replaces the adapter's
     * comment list; errors are ignored.
     */
    void reqComment() {
        HttpManager.getInstance().createApi(PostService.class)
                .getPostComment(post_id, post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        mAdapter.setCommentList(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Runs only when the adapter says another comment page exists; null asks it to use its stored
     * state. It follows the next-page URL the adapter keeps and appends the page with
     * commentLoadmore.
     */
    void reqCommentLoadmore() {

        if (!mAdapter.canCommentLoadmore(null))
            return;

        HttpManager.getInstance().createApi(PostService.class)
                .followCommentNext(mAdapter.getCommentLoadmoreUrl())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        mAdapter.commentLoadmore(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Loads featured comments into the adapter's separate hot-comment section; errors are ignored.
     */
    void reqFeaturedComment() {
        HttpManager.getInstance().createApi(PostService.class)
                .getPostFeaturedComment(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        mAdapter.setHotCommentList(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Shared by every request callback, listener and observer in this class. showMoreDialog
     * declares a local variable of the same name for its own list.
     */
    PostDetailAdapter mAdapter;

    /**
     * After related cards load, load-more is set from the response and the scroll listener is
     * installed. Header switching checks for card rows, so it is only hooked up once cards can
     * exist. Each successful call adds another listener.
     */
    void reqRelated() {
        HttpManager.getInstance().createApi(PostService.class)
                .getPostRelated(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        mAdapter.setCardList(response);
                        enableLoadmore(mAdapter.canLoadmore(response));
                        setScrollListener();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Guarded by the adapter's stored next-page state. Each successful page is appended and the
     * footer state updated, so the last page switches the footer to the no-more view. A failed
     * request leaves the footer state unchanged.
     */
    void reqLoadmore() {

        if (!mAdapter.canLoadmore(null))
            return;

        HttpManager.getInstance().createApi(PostService.class)
                .followNext(mAdapter.getLoadmoreUrl())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        FeedResponse response = (FeedResponse) result;
                        mAdapter.loadmore(response);
                        enableLoadmore(mAdapter.canLoadmore(response));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Used for the first load and for edit events. A null post does nothing. The author part sets
     * a circular 96x96 avatar, a verified badge, the name and the medal (hidden without a widget).
     * Your own posts hide the follow button; otherwise the relation decides. Then the like and
     * bookmark icons and the share and like counts are set, and finally the adapter gets the post.
     */
    private void doUpdate(PostBean postBean) {
        if (postBean == null) return;

        if (postBean.getAuthor() != null) {
            AuthorBean authorBean = postBean.getAuthor();

            MyImageLoader.loadCircle(authorBean.getAvatar_url(), ivAvatar, 96, 96);
            BadgeManager.showAvatarBadge(ivAvatar, authorBean.isIs_verified());
            tvName.setText(authorBean.getName());

            WidgetBean widgetBean = authorBean.getWidget();
            if (widgetBean == null) {
                ivMedal.setVisibility(View.GONE);
            } else {
                MyImageLoader.loadThumb(widgetBean.getIcon_img_path(), ivMedal);
                ivMedal.setVisibility(View.VISIBLE);
            }

            if (authorBean.isIs_self()) {
                btnFollow.setVisibility(View.GONE);
            } else {
                updateFollowView(btnFollow, authorBean.getRelation());
            }
        }
        if (postBean != null) {
            if (postBean.isIs_like()) {
                ibLike.setImageResource(R.drawable.ic_like_sl_feed_details);
            } else {
                ibLike.setImageResource(R.drawable.ic_unlike_post_detail);
            }
            if (postBean.isIs_bookmark()) {
                ibMark.setImageResource(R.drawable.ic_mark_sl_feed_details);
            } else {
                ibMark.setImageResource(R.drawable.ic_mark_feed_details);
            }
        }
        if (postBean.getCounter() != null) {
            CounterBean counterBean = postBean.getCounter();
            showCounterTextView(tvShareCount, counterBean.getShare());
            showCounterTextView(tvLikeCount, counterBean.getLike());
        }
        mAdapter.setPostBean(postBean);
    }

    /**
     * Counts of zero or below hide the view. Example: 0 gives GONE, 12 shows "12".
     */
    void showCounterTextView(TextView textView, int count) {
        if (count <= 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until the adapter exists. onClick reads the author from this bean for the avatar and
     * name taps.
     */
    private PostBean getPostBean() {
        if (mAdapter != null)
            return mAdapter.getPostBean();
        return null;
    }

    /**
     * Most header and bottom-bar actions (follow, like, bookmark, share, menu) read the post
     * through this FeedBean rather than through getPostBean.
     */
    private FeedBean getFeedBean() {
        if (mAdapter != null)
            return mAdapter.getFeedBean();
        return null;
    }

    /**
     * The NBS enter and exit calls bracket the handler, so each early return for a logged-out user
     * calls onClickEventExit first. Follow, avatar, name, input, like and bookmark require login;
     * back, share and menu do not.
     */
    @OnClick({R.id.ibBack, R.id.layoutInput, R.id.layoutLike,
            R.id.ibMark, R.id.layoutShare,
            R.id.btnFollow, R.id.ivAvatar, R.id.tvName,
            R.id.ibMenu})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btnFollow:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                try {
                    FeedBean bean = getFeedBean();
                    // The follow target is the FeedBean post's author. If the feed has not loaded,
                    // the resulting exception is caught and printed.
                    reqFollow(bean.getPost().getAuthor().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivAvatar:
            case R.id.tvName:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                try {
                    PostBean bean = getPostBean();
                    String user_id = bean.getAuthor().getId();
                    MyRouterManager.getInstance().enterMemberProfile(user_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.layoutInput:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                InputCommentActivity.enterFrom(getActivity(), post_id);
                break;
            case R.id.layoutLike:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // reqLike(int, View) reads the post from getFeedBean and refreshes ibLike together
                // with the tvLikeCount next to it.
                reqLike(0, ibLike);
                break;
            case R.id.ibMark:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                reqMark(0, ibMark);
                break;
            case R.id.layoutShare:
                ShareBottomSheet.sharePost(getActivity(), getFeedBean());
                break;
            case R.id.ibMenu:
                // showMoreDialog returns without showing anything while the FeedBean or its post
                // is null.
                showMoreDialog(getFeedBean());
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Chooses bookmark or remove-bookmark from the current is_bookmark of the FeedBean's post. The
     * flag flips only when the server succeeds, and then the icon is redrawn. Errors leave
     * everything unchanged.
     */
    private void reqMark(int position, View markView) {
        final FeedBean feedBean = getFeedBean();
        if (feedBean == null) return;
        String id = feedBean.getId();
        if (feedBean.getPost() == null) return;
        if (!feedBean.getPost().isIs_bookmark()) {
            HttpManager.getInstance().createApi(PostService.class)
                    .markPost(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            ToastUtil.success("已收藏");
                            feedBean.getPost().setIs_bookmark(true);
                            updateMarkview(markView, feedBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            HttpManager.getInstance().createApi(PostService.class)
                    .cancelMarkPost(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            ToastUtil.success("取消收藏");
                            feedBean.getPost().setIs_bookmark(false);
                            updateMarkview(markView, feedBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Only ImageButtons are updated; the selected or plain bookmark icon follows is_bookmark.
     */
    void updateMarkview(View view, FeedBean item) {
        if (view instanceof ImageButton) {
            try {
                ImageButton imageButton = (ImageButton) view;
                if (item.getPost() != null) {
                    if (item.getPost().isIs_bookmark()) {
                        imageButton.setImageResource(R.drawable.ic_mark_sl_feed_details);
                    } else {
                        imageButton.setImageResource(R.drawable.ic_mark_feed_details);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the post's like through the FeedBean. On a successful like it shows a random reply
     * from CommonUtils.LIKE_RESPONSE, sets is_like, raises the counter and redraws. On a
     * successful unlike it lowers the counter. Errors are ignored.
     */
    private void reqLike(int position, View likeView) {
        final FeedBean cardBean = getFeedBean();
        if (cardBean == null) return;
        String id = cardBean.getId();
        if (cardBean.getPost() == null) return;
        if (!cardBean.getPost().isIs_like()) {
            HttpManager.getInstance().createApi(PostService.class)
                    .like(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            // nextInt(length) returns 0 to length minus 1. Example: five entries
                            // give an index from 0 to 4.
                            Random r = new Random();
                            int index = r.nextInt(CommonUtils.LIKE_RESPONSE.length);
                            ToastUtil.showWarn(CommonUtils.LIKE_RESPONSE[index]);
                            cardBean.getPost().setIs_like(true);
                            cardBean.getPost().getCounter().doLike();
                            updateLikeView(likeView, cardBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            HttpManager.getInstance().createApi(PostService.class)
                    .unlike(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            cardBean.getPost().setIs_like(false);
                            cardBean.getPost().getCounter().doUnlike();
                            updateLikeView(likeView, cardBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * Sets the icon, then finds tvLikeCount among the children of the view's parent. This works
     * only when the passed button sits in a RelativeLayout holding that TextView, as ibLike does
     * inside layoutLike; any other case ends in the catch.
     */
    void updateLikeView(View view, FeedBean item) {
        if (view instanceof ImageButton) {
            try {
                ImageButton imageButton = (ImageButton) view;
                if (item.getPost() != null) {
                    if (item.getPost().isIs_like()) {
                        imageButton.setImageResource(R.drawable.ic_like_sl_feed_details);
                    } else {
                        imageButton.setImageResource(R.drawable.ic_unlike_post_detail);
                    }
                }
                RelativeLayout parent = (RelativeLayout) view.getParent();
                TextView textView = parent.findViewById(R.id.tvLikeCount);
                if (item.getPost().getCounter() != null)
                    showCounterTextView(textView, item.getPost().getCounter().getLike());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the chosen menu item to a report reason: harmful gives 1, plagiarize gives 2, and any
     * other item keeps 0. It reports the FeedBean's id with type post and shows a toast on
     * success.
     */
    private void showReportDialog() {
        new MenuDialog(mContext, R.menu.menu_report, new MenuDialog.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                NBSActionInstrumentation.onMenuItemClickEnter(menuItem, this);
                int reason = 0;
                switch (menuItem.getItemId()) {
                    case R.id.action_report_harmful:
                        reason = 1;
                        break;
                    case R.id.action_report_plagiarize:
                        reason = 2;
                        break;
                }
                ReportReq req = new ReportReq();
                req.setType("post");
                req.setObject_id(getFeedBean().getId());
                req.setReason(reason);
                HttpManager.getInstance().createApi(ReportService.class)
                        .report(req)
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object jsonObject) throws Exception {
                                ToastUtil.success("举报成功！");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                NBSActionInstrumentation.onMenuItemClickExit();
                return true;
            }
        }).show();
    }


    // 按关注关系决定是否显示关注按钮
    void updateFollowView(Button btnFollow, int relation) {
        // Relation 0 and 3 show the button; 1, 2 and any other value hide it.
        switch (relation) {
            case 0:
                btnFollow.setVisibility(View.VISIBLE);
                break;
            case 1:
                btnFollow.setVisibility(View.GONE);
                break;
            case 2:
                btnFollow.setVisibility(View.GONE);
                break;
            case 3:
                btnFollow.setVisibility(View.VISIBLE);
                break;
            default:
                btnFollow.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * The success value is read as a raw ResponseBody; string() consumes it, so it can be read
     * only once. The relation int from the JSON is stored on the FeedBean's author, and the button
     * is updated even if storing fails. Errors go to ErrorHandler.errorWithLoginShow.
     */
    public void reqFollow(final String user_id) {
        HttpManager.getInstance().createApi(MemberService.class)
                .follow(user_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object jsonObject) throws Exception {
                        String result = ((ResponseBody) jsonObject).string();
                        int relation = NBSJSONObjectInstrumentation.init(result).getInt("relation");
                        try {
                            getFeedBean().getPost().getAuthor().setRelation(relation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateFollowView(btnFollow, relation);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Toggles the like of the related card at position; the cast requires a CardBean there, which
     * onItemSingleTap checks. On success it sets the play-like or play-unlike flag on the post and
     * redraws only that row, so the adapter can play the matching effect on rebind.
     */
    protected void reqLike(int position) {
        final CardBean cardBean = (CardBean) mAdapter.getItem(position);
        String id = cardBean.getId();
        if (cardBean.getPost() == null) return;
        if (!cardBean.getPost().isIs_like()) {
            HttpManager.getInstance().createApi(PostService.class)
                    .like(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            Random r = new Random();
                            int index = r.nextInt(CommonUtils.LIKE_RESPONSE.length);
                            ToastUtil.showWarn(CommonUtils.LIKE_RESPONSE[index]);
                            cardBean.getPost().setIs_like(true);
                            cardBean.getPost().getCounter().doLike();
                            cardBean.getPost().setPlayLike(true);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } else {
            HttpManager.getInstance().createApi(PostService.class)
                    .unlike(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            cardBean.getPost().setIs_like(false);
                            cardBean.getPost().getCounter().doUnlike();
                            cardBean.getPost().setPlayUnlike(true);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Toggles a comment's like from its current state. On success it sets the flag, adjusts the
     * comment's own count through doLike or doUnlike, and redraws that row. Both the single tap
     * and the long-press menu use it.
     */
    protected void reqCommentLike(int position) {
        final CommentsBean commentsBean = (CommentsBean) mAdapter.getItem(position);
        String id = commentsBean.getId();
        if (!commentsBean.isIs_like()) {
            HttpManager.getInstance().createApi(CommentService.class)
                    .like(id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            commentsBean.setIs_like(true);
                            commentsBean.doLike();
                            mAdapter.notifyItemChanged(position);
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
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object jsonObject) throws Exception {
                            commentsBean.setIs_like(false);
                            commentsBean.doUnlike();
                            mAdapter.notifyItemChanged(position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * Sums dy into overallXScroll, in pixels. Below 100 px the author bar is shown and the title
     * hidden. Further down, if every item between the two spans' first visible positions is a
     * card, the title replaces the author bar and the bottom bar slides away; otherwise the author
     * bar returns. Example: after 80 px nothing changes. After 300 px with first positions [5, 6]
     * both cards, the title shows.
     */
    void setScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int overallXScroll = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                overallXScroll += dy;

                // The threshold is raw pixels, so it covers less screen on higher-density
                // displays.
                if (overallXScroll < 100) {
                    layoutTitleCenter.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                } else {
                    if (checkCardIn()) { //滚动到相关卡片后，头部变化
                        onScrolledDown();
                    } else {
                        onScrolledUp();
                    }
                }
            }

            // The slide-in runs only on the change from title mode back to author mode; later
            // scroll events in the same mode set the same visibility without restarting the
            // animation.
            public void onScrolledUp() {
                if (tvTitle.getVisibility() == View.VISIBLE) {
                    animShow();
                }
                layoutTitleCenter.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
            }

            // Mirror of onScrolledUp: the slide-out starts only when the title was not yet
            // visible.
            public void onScrolledDown() {
                if (tvTitle.getVisibility() != View.VISIBLE) {
                    animGone();
                }
                layoutTitleCenter.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
            }

            // findFirstVisibleItemPositions fills one entry per span, two here. It returns true
            // only if every adapter item from the first entry to the second is a CardBean.
            // Example: [5, 6] with both cards gives true; [4, 6] with a comment at 4 gives false.
            // If the second entry is smaller than the first, the loop runs zero times and the
            // result is true.
            public boolean checkCardIn() {
                MyStaggerGrildLayoutManger mLayoutManager = (MyStaggerGrildLayoutManger) mRecyclerView.getLayoutManager();
                if (mLayoutManager != null) {

                    int[] firstVisibleItems = new int[2];
                    mLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);

                    for (int i = firstVisibleItems[0]; i <= firstVisibleItems[1]; i++) {
                        BaseBean item = mAdapter.getItem(i);
                        if (!(item instanceof CardBean)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }

            // Slides layoutBottom from 55 dp below back to 0 over 250 ms. When it stops, a 55 dp
            // bottom margin is written into the SwipeRefreshLayout's LayoutParams object, and that
            // object is then assigned to mRecyclerView.
            public void animShow() {
                ViewAnimator.animate(layoutBottom).dp().translationY(55, 0)
                        .decelerate()
                        .duration(250)
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                                layoutParams.bottomMargin = ConvertUtils.dp2px(55);
                                mRecyclerView.setLayoutParams(layoutParams);
                            }
                        })
                        .start();
            }

            // Slides layoutBottom from 0 to 55 dp over 250 ms. The zero margin is applied at the
            // start, so the list is stretched before the bar has left.
            public void animGone() {
                ViewAnimator.animate(layoutBottom).dp().translationY(0, 55)
                        .accelerate()
                        .duration(250)
                        .onStart(new AnimationListener.Start() {
                            @Override
                            public void onStart() {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                                layoutParams.bottomMargin = ConvertUtils.dp2px(0);
                                mRecyclerView.setLayoutParams(layoutParams);
                            }
                        })
                        .start();
            }

        });
    }

    /**
     * Returns early without a feed, post, profile or author. Admins get three moderation items
     * first. The author of the post gets the delete item; everyone else gets not-interested and
     * report. Clicks are matched by comparing the label text, so each label here must match the
     * handler's strings exactly.
     */
    public void showMoreDialog(FeedBean feedBean) {
        if (feedBean == null || feedBean.getPost() == null) {
            return;
        }
        AuthorBean authorBean = feedBean.getPost().getAuthor();
        List<ShareItem> data = new ArrayList<>();
        ProfileBean profileBean = LoginManager.getInstance().getProfile();

        if (profileBean == null || authorBean == null) {
            return;
        }
        if (profileBean.isIs_admin()) {
            ShareItem item1 = new ShareItem(R.drawable.btn_limiting_share, "限制流通");
            ShareItem item2 = new ShareItem(R.drawable.btn_featured_share, "加精");
            ShareItem item3 = new ShareItem(R.drawable.btn_takeoff_share, "取经");
            data.add(item1);
            data.add(item2);
            data.add(item3);
        }
        if (authorBean.isIs_self()) {
            ShareItem item4 = new ShareItem(R.drawable.btn_edit_share, "编辑内容");
            ShareItem item5 = new ShareItem(R.drawable.btn_delete_share, "删除帖子", true);
            data.add(item5);
        } else {
            ShareItem item1 = new ShareItem(R.drawable.btn_dislike_share, "不感兴趣");
            ShareItem item2 = new ShareItem(R.drawable.btn_report_share, "举报该帖", true);
            data.add(item1);
            data.add(item2);
        }

        BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_share, null);
        RecyclerView rvTop = view.findViewById(R.id.rvTop);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTop.setLayoutManager(layoutManager);
        // This local adapter shadows the mAdapter field for the rest of the method; the click
        // handler below reads items from the sheet's adapter only.
        ShareAdapter mAdapter = new ShareAdapter(data);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Each matched action hands off to its request or dialog and then dismisses the
                // sheet. An unmatched label leaves the sheet open.
                ShareItem item = (ShareItem) baseQuickAdapter.getItem(position);
                if (item.getName().equals("限制流通")) {
                    freeze(feedBean.getPost().getId());
                    dialog.dismiss();
                } else if (item.getName().equals("加精")) {
                    recommend(feedBean.getPost().getId());
                    dialog.dismiss();
                } else if (item.getName().equals("取经")) {
                    unRecommend(feedBean.getPost().getId());
                    dialog.dismiss();
                } else if (item.getName().equals("编辑内容")) {
                    MyRouterManager.getInstance().enterEditEditMode(getActivity(), feedBean.getPost());
                    dialog.dismiss();
                } else if (item.getName().equals("删除帖子")) {
                    showDeletePostDialog(feedBean);
                    dialog.dismiss();
                } else if (item.getName().equals("不感兴趣")) {
                    dislikeInDetail(feedBean);
                    dialog.dismiss();
                } else if (item.getName().equals("举报该帖")) {
                    ReportDialog.show(mContext, "post", feedBean.getPost().getId());
                    dialog.dismiss();
                }
            }
        });
        rvTop.setAdapter(mAdapter);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Moderation call; success only shows a toast and no local bean changes. Errors go to
     * ErrorHandler.errorWithLoginShow, as in unRecommend and freeze.
     */
    public void recommend(String post_id) {
        HttpManager.getInstance().createApi(PostService.class)
                .recommend(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        ToastUtil.success("加为精选！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    public void unRecommend(String post_id) {
        HttpManager.getInstance().createApi(PostService.class)
                .unRecommend(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        ToastUtil.success("取消精选！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    public void freeze(String post_id) {
        HttpManager.getInstance().createApi(PostService.class)
                .freeze(post_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        ToastUtil.success("已限制流通！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Sends a track event built from the feed bean with the strings detail and dislike and a path
     * of the form post?post_id=<id>. Success shows a thank-you toast; nothing is hidden locally.
     */
    public void dislikeInDetail(FeedBean feedBean) {
        TrackReq req = new TrackReq(
                feedBean,
                "detail",
                "dislike",
                "post?post_id=" + feedBean.getPost().getId()
        );
        HttpManager.getInstance().createApi(TrackService.class)
                .track(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        ToastUtil.success("感谢反馈！我们将继续优化内容");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Asks for confirmation, then deletes by the FeedBean's id. Success only shows a toast and the
     * screen stays open. The cancel listener does nothing, and errors go to
     * ErrorHandler.errorShowTip.
     */
    public void showDeletePostDialog(FeedBean item) {
        new ButtonDialogFragment().show("提示", "确认删除作品吗",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpManager.getInstance().createApi(PostService.class)
                                .deletePost(item.getId())
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object jsonObject) throws Exception {
                                        ToastUtil.success("删除成功！");
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ErrorHandler.errorShowTip(throwable);
                                    }
                                });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                getFragmentManager());
    }

}
