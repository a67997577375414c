/*
 * Shows the signed-in user's follow feed in a pull-to-refresh list built on
 * BaseRecyclerViewFragment, and pages through it with the server cursor kept in mPagingBean. Taps
 * on child views pass through a 200 ms single/double-tap splitter. They then reach handlers that
 * open profiles, topics, viewers, comments and menus, or call PostService to like, bookmark,
 * delete and moderate posts, patching the local FeedBean and its row when the server succeeds.
 * EventManager and RxBus events keep the list in step with new comments, edits, logout and
 * publishing; publishing shows a loading header and polls the new post every 2 s until it is done
 * or failed, then inserts it at the top. List video playback is recomputed when scrolling stops,
 * and paused or resumed with the fragment's visibility and lifecycle.
 */
package com.quavitor.chao.module.main.fragment;

import android.animation.Animator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BlocksBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.FeedService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.service.TrackService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.common.BaseCommonUtils;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.adapter.MotionSimpleClickListener;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.common.ListTrackManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.editor.event.PostEditEvent;
import com.quavitor.chao.module.editor.event.PostEvent;
import com.quavitor.chao.module.editor.util.RxBus;
import com.quavitor.chao.module.editor.util.RxUtils;
import com.quavitor.chao.module.homefeed.RecommendedTopicActivity;
import com.quavitor.chao.module.homefeed.adapter.HomeAdapter;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.member.ProfileViewModel;
import com.quavitor.chao.module.share.ReportDialog;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.share.adapter.ShareAdapter;
import com.quavitor.chao.module.share.model.ShareItem;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.ButtonDialogFragment;
import com.quavitor.chao.widget.video.MyVideoManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Uses mAdapter, mHandler, mContext, the empty-state views and the refresh/load-more helpers,
 * which this class does not declare and which come from the base class. This class supplies the
 * views, adapter, layout manager and the two network loads.
 */
public class HomeFragment extends BaseRecyclerViewFragment {

    /**
     * 下拉刷新控件
     */
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 列表控件
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Paging cursor from the last feed response. loadMore reads its next value, and both loads
     * overwrite it, so it becomes null whenever a response carries no paging block.
     */
    protected PagingBean mPagingBean;

    /**
     * 触发双击事件
     * 在点击之后设置定时器，在一定的时间内，如果不触发则执行单机事件，
     * 如果触发则执行双击事件。
     */

    private CountDownTimer countDownTimer;
    /**
     * Time in ms of the most recent child tap. It is updated on every tap, including taps that
     * turn into a double tap and taps the double-tap check ignores.
     */
    private long lastClickTime = 0;
    /**
     * True from a first tap until its timer finishes or a second tap cancels it. While true, a new
     * tap is tested as a possible double tap instead of starting another timer.
     */
    private boolean isWaiting = false;
    /**
     * Both tap handlers assign these before branching, so they hold the item of the last tap that
     * was resolved, not the item of a tap still waiting on its timer.
     */
    private FeedBean feedBean;  //点击事件 实体
    private int currentPosition;  //点击事件 item currentPosition

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads the
     * arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected SwipeRefreshLayout getRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 条目装饰器，这里不使用。
     *
     * @return
     */
    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    /**
     * Starts with an empty list that loadRefresh fills.
     */
    @Override
    protected BaseQuickAdapter newAdapter() {
        return new HomeAdapter(new ArrayList<>());
    }

    /**
     * 监听Item 点击事件
     *
     * @return
     */
    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        // Only child-view clicks are acted on; whole-item clicks and both kinds of long click are
        // received and do nothing. A card part therefore reacts only if the adapter reports it as
        // a child click.
        return new MotionSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e) {
                dispatchTapEvent(adapter, view, position, e);
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent e) {

            }
        };
    }

    //区分单击和双击
    private void dispatchTapEvent(BaseQuickAdapter adapter, View view, int position, MotionEvent e) {
        // A first tap arms a 200 ms timer. Only a tap that arrives while the timer is armed, and
        // within 200 ms of the previous tap, becomes a double tap. Example: taps at t=0 and t=150
        // cancel the timer and call onItemDoubleTap once. Taps at t=0 and t=300 give two single
        // taps, because the first timer has already fired and the second tap starts its own.
        if (isWaiting) {
            // If the timer is still armed but 200 ms or more have passed since the last tap, this
            // tap only updates lastClickTime, and the pending single tap still fires.
            if ((System.currentTimeMillis() - lastClickTime) < 200) {
                countDownTimer.cancel();
                isWaiting = false;
                // The double tap uses the second tap's view and position, even when that tap hit a
                // different child than the first.
                onItemDoubleTap(adapter, view, position);
            }
        } else {
            // millisInFuture is 200 and the tick interval is 1000, so onTick does no work and only
            // onFinish matters. onFinish runs the single tap with the view, position and
            // MotionEvent captured from the first tap.
            countDownTimer = new CountDownTimer(200, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    isWaiting = false;
                    onItemSingleTap(adapter, view, position, e);
                }
            }.start();
            isWaiting = true;
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Branches on the id of the tapped child. Actions that change server state or open an author
     * profile first need a login; without one they show a warning and open LoginActivity. Taps on
     * the menu, puzzle cover, comment list, pager/video, share, topic, recommendation buttons and
     * promotions work without a login.
     */
    private void onItemSingleTap(BaseQuickAdapter adapter, View view, int position, MotionEvent ev) {
        // Reads the item from the adapter data by position; the cast assumes every data entry is a
        // FeedBean.
        FeedBean feedBean = (FeedBean) adapter.getData().get(position);
        this.feedBean = feedBean; //赋值这个点击事件的实体类 方法间传值
        currentPosition = position; //赋值这个点击事件的 currentPosition
        int id = view.getId();
        switch (id){
            case R.id.ibMenu: //菜单
                showMoreDialog(feedBean,position);
                break;
            // There is no break: an avatar tap falls through to the name case and behaves the same
            // way.
            case R.id.ivAvatar://头像和昵称

            case R.id.tvName:{
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                // On a topic recommendation card, the tap opens the first topic of the recommend
                // reason instead of the author profile, which relies on that topic list having at
                // least one entry.
                if(feedBean.isTopic()){
                    WXManager.enterTopic(view.getContext(), ((TopicBean) feedBean.getRecommend_reason().getTopics().get(0)).getId());
                }else {
                    final String authorId = feedBean.getPost().getAuthor().getId();
                    MyRouterManager.getInstance().enterMemberProfile(authorId);
                }
            }
            break;
            case R.id.ivPuzzleCover:  //拼图
                // Finds the puzzle block the touch landed in by testing each block's origin, width
                // and height against the MotionEvent. The first hit wins, and a miss keeps index
                // 0, so the viewer opens on the first image. Any exception, such as a non-Float
                // origin entry, is printed and the viewer is not opened.
                try {
                    int index = 0;
                    List<BlocksBean> blocks = feedBean.getPost().getCover_layout().getBlocks();
                    for (int i = 0; i < blocks.size(); i++) {
                        if (BaseCommonUtils.isInRect(view, (Float) blocks.get(i).getOrigin().get(0), (Float) blocks.get(i).getOrigin().get(1), blocks.get(i).getWidth(), blocks.get(i).getHeight(), ev)) {
                            index = i;
                            break;
                        }
                    }
                    MyRouterManager.getInstance().enterViewer(mContext, feedBean.getPost(), index, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unlike tvName, a description tap always opens the post author's profile, even on
            // topic cards.
            case R.id.tvDes:
            {
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                final String authorId = feedBean.getPost().getAuthor().getId();
                MyRouterManager.getInstance().enterMemberProfile(authorId);
            }
            break;
            case R.id.ibLike:{
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                // reqLike toggles: it likes or unlikes according to the post's current is_like
                // flag.
                reqLike(position, view);
            }
            break;
            case R.id.ibAddComment: //输入评论
            case R.id.tvAddComment: //输入评论
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                //输入评论
                if (feedBean.getPost() != null) {
                    String postId = feedBean.getPost().getId();
                    InputCommentActivity.enterFrom(getActivity(), postId);
                }
                break;
            case R.id.layoutComment: //弹出评论列表
                // Shows CommentFragment as a dialog for this post, tagged with its class name,
                // without a login check.
                CommentFragment commentFragment = CommentFragment.newInstance(feedBean.getPost().getId());
                commentFragment.show(getFragmentManager(), CommentFragment.class.getSimpleName());
                break;
            case R.id.ibMark:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                reqMark(position, view);
                break;
            case R.id.mViewPager: //进入图片预览
            case R.id.vv:
                int type = feedBean.getPost().getType();
                try {
                    // View.findViewById matches the view itself first. For an mViewPager tap it
                    // therefore returns the tapped pager; for a vv tap it searches below that
                    // view. The pager's current page becomes the viewer's start index, and a
                    // failed lookup or cast is caught and printed.
                    ViewPager viewPager = view.findViewById(R.id.mViewPager);
                    MyRouterManager.getInstance().enterViewer(getActivity(),feedBean.getPost(),viewPager.getCurrentItem(),viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibShare:
                ShareBottomSheet.sharePost(getActivity(), feedBean);
                break;
            case R.id.layoutTopic: //专栏
                // A topic card opens its first recommend-reason topic, another post opens its own
                // topic, and a post with no topic only shows a warning toast.
                if(feedBean.isTopic()){
                    WXManager.enterTopic(view.getContext(), ((TopicBean) feedBean.getRecommend_reason().getTopics().get(0)).getId());
                }else if(feedBean.getPost().getTopic() != null){
                    WXManager.enterTopic(view.getContext(), feedBean.getPost().getTopic().getId());
                }else {
                    ToastUtil.showWarn("🙄🙄🙄");
                }
                break;
            case R.id.tvEmoji0: //评论表情
            case R.id.tvEmoji1:
            case R.id.tvEmoji2:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                if (feedBean.getPost() != null) {
                    // The emoji text shown on the tapped label is what reaches the comment screen,
                    // so changing a label changes what is passed there.
                    TextView textView = (TextView) view;
                    String text = textView.getText().toString();
                    String postId = feedBean.getPost().getId();
                    InputCommentActivity.enterFrom(getActivity(), postId, null, null, text);

                }
                break;
            case R.id.btnShowAllMember:  //我要认识更多朋友
                // Opens the contact recommendation page through the router's URI handling; the
                // ibRight button in initViews uses the same URI.
                MyRouterManager.getInstance().enterUri("chaofakeurl://apppage/recommend_contact_fragment", null);
                break;
            case R.id.btnShowAllTopic: //更多专栏
                startActivity(new Intent(getActivity(), RecommendedTopicActivity.class));
                break;
            case R.id.cvPromotionOne://广告
            case R.id.cvPromotionTwo://广告
            {
                // Promotion cards carry a landing page URI; on a card without a promotion, the tap
                // is ignored.
                if (feedBean.getPromotion() != null) {
                    MyRouterManager.getInstance().enterUri(feedBean.getPromotion().getLanding_page(), null);
                }
            }
            break;
        }
    }

    /**
     * Only the image pager, the video and the puzzle cover react to a double tap, and items
     * without a post return early. A double tap plays the like animation and likes the post if it
     * is not liked yet. It never unlikes, so double tapping a liked post only replays the
     * animation.
     */
    private void onItemDoubleTap(BaseQuickAdapter adapter, View view, int position) {
        feedBean = (FeedBean) adapter.getData().get(position);
        currentPosition = position;
        if (feedBean.getPost() == null) return;
        int id = view.getId();
        switch (id) {
            case R.id.ivPuzzleCover: //拼图布局
            case R.id.vv:  //双击 视频
            case R.id.mViewPager:  //双击图片
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                try {
                    // Climbs three parents from the tapped view to reach the card container that
                    // holds lottieAnimationView. This depends on the item layout's nesting depth;
                    // a different depth throws, and the catch below prints the exception and skips
                    // the like.
                    ViewGroup parent = (ViewGroup) view.getParent().getParent().getParent();
                    LottieAnimationView lottieAnimationView = parent.findViewById(R.id.lottieAnimationView);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    // The like button is taken from the adapter by position, so reqLike updates
                    // the like icon and count rather than the tapped image. If this returns null,
                    // updateLikeView's instanceof check skips the UI update, while the post's like
                    // state still changes on success.
                    ImageButton imageButton = (ImageButton) mAdapter.getViewByPosition(mRecyclerView, position, R.id.ibLike);
                    // The animation starts only when it is idle, so rapid double taps do not
                    // restart it; the listener hides the view again when the animation ends.
                    if (!lottieAnimationView.isAnimating()) {
                        // 加载动画
                        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                lottieAnimationView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                        lottieAnimationView.playAnimation();
                    }
                    //如果没有点赞,点赞
                    if (!feedBean.getPost().isIs_like()) {
                        reqLike(position, imageButton);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    //点赞接口
    private void reqLike(int currentPosition, View view) {
        // Re-reads the item from the adapter by position instead of using the feedBean field, so
        // the position must still index the same row when this runs. The request sends the
        // FeedBean's id. On success, the post's like flag and counter change locally before the
        // icon and count are redrawn. An error leaves everything unchanged and shows no message.
        final FeedBean feedBean = (FeedBean) mAdapter.getData().get(currentPosition);
        String postId = feedBean.getId();
        if (feedBean.getPost() == null) return;
        if (!feedBean.getPost().isIs_like()) {
            HttpManager.getInstance().createApi(PostService.class)
                    .like(postId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // nextInt(n) returns 0..n-1, so with three messages the index is 0, 1
                            // or 2; an empty LIKE_RESPONSE would make nextInt throw.
                            final int value = new Random().nextInt(CommonUtils.LIKE_RESPONSE.length);
                            ToastUtil.showWarn(CommonUtils.LIKE_RESPONSE[value]);
                            //手动模拟已经点了赞
                            feedBean.getPost().setIs_like(true);
                            feedBean.getPost().getCounter().doLike();
                            // view is the ImageButton passed in by the tap handler, so both its
                            // icon and the tvLikeCount in its parent are refreshed.
                            updateLikeView(view, feedBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            HttpManager.getInstance().createApi(PostService.class)
                    .unlike(postId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            //手动模拟已经取消了赞
                            feedBean.getPost().setIs_like(false);
                            feedBean.getPost().getCounter().doUnlike();
                            updateLikeView(view, feedBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    //收藏接口
    private void reqMark(int currentPosition, View view) {
        // Works like reqLike for bookmarks. The current is_bookmark flag chooses markPost or
        // cancelMarkPost. Success toasts, flips the flag locally and redraws the icon; errors are
        // ignored without a message. No count is kept or shown for bookmarks.
        final FeedBean feedBean = (FeedBean) mAdapter.getData().get(currentPosition);
        String postId = feedBean.getId();
        if (feedBean.getPost() == null) return;
        if (!feedBean.getPost().isIs_bookmark()) {
            //收藏
            HttpManager.getInstance().createApi(PostService.class)
                    .markPost(postId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ToastUtil.success("已收藏");
                            //手动模拟已经收藏
                            feedBean.getPost().setIs_bookmark(true);
                            updateMarkview(view, feedBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        } else {
            //取消收藏
            HttpManager.getInstance().createApi(PostService.class)
                    .cancelMarkPost(postId)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ToastUtil.success("取消收藏");
                            //手动模拟已经取消了收藏
                            feedBean.getPost().setIs_bookmark(false);
                            updateMarkview(view, feedBean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    /**
     * 更新点赞按钮
     */
    void updateLikeView(View view, FeedBean feedBean) {
        // Acts only when view is an ImageButton, so a null or any other view leaves the row
        // untouched. The icon follows is_like, and the count comes from tvLikeCount in the
        // button's parent. Any exception, such as a parent without that view, is printed and
        // ignored.
        if (view instanceof ImageButton) {
            try {
                final ImageButton imageButton = (ImageButton) view;
                if (feedBean.getPost() != null) {
                    if (feedBean.getPost().isIs_like()) {
                        imageButton.setImageResource(R.drawable.ic_like_feed_details);
                    } else {
                        imageButton.setImageResource(R.drawable.ic_unlike_feed_details);
                    }
                }
                ViewGroup layout = (ViewGroup) view.getParent();
                final TextView textView = layout.findViewById(R.id.tvLikeCount);
                if (feedBean.getPost().getCounter() != null)
                    showCounterTextView(textView, feedBean.getPost().getCounter().getLike());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same ImageButton guard as updateLikeView, but only swaps the bookmark icon between
     * selected and normal.
     */
    void updateMarkview(View view, FeedBean feedBean) {
        if (view instanceof ImageButton) {
            try {
                final ImageButton imageButton = (ImageButton) view;
                if (feedBean.getPost() != null) {
                    if (feedBean.getPost().isIs_bookmark()) {
                        imageButton.setImageResource(R.drawable.ic_mark_feed_selected);
                    } else {
                        imageButton.setImageResource(R.drawable.ic_mark_feed_normal);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the count for zero or negative values, using INVISIBLE so the view keeps its space.
     * For example, 0 hides it and 5 shows "5".
     */
    void showCounterTextView(TextView textView, int counter) {
        if (counter <= 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(String.valueOf(counter));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * recycleView 布局器 管理器
     *
     * @return
     */
    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Reloads the first page of the follow feed. A logged-out user gets a login prompt in the
     * empty-state views and an empty list, and no request is made. Otherwise the empty-state views
     * are reset to a plain no-data text before loading.
     */
    @Override
    protected void loadRefresh() {
        if (!LoginManager.getInstance().isLogin()) {
            ivEmptyIcon.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(R.drawable.ic_empty_login);
            tvEmptyTitle.setVisibility(View.VISIBLE);
            tvEmptyTitle.setText("尚未登录");
            tvEmptyDes.setText("登录后，这里将看到好友帖子");
            btnEmpty.setVisibility(View.VISIBLE);
            btnEmpty.setText("点击登录");
            btnEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.enterFrom(getActivity());
                }
            });
            afterLoadRefresh(new ArrayList());
            return;
        } else {
            ivEmptyIcon.setVisibility(View.INVISIBLE);
            tvEmptyTitle.setVisibility(View.INVISIBLE);
            tvEmptyDes.setText("暂无数据");
            btnEmpty.setVisibility(View.INVISIBLE);
        }
        // Turns off the adapter's load-more while the first page is being fetched.
        mAdapter.setEnableLoadMore(false);
        FeedBean firstChild = null;
        // With an empty list getItem(0) yields null, so the first load sends a null id; later
        // refreshes send the id of the item currently on top.
        Object item = mAdapter.getItem(0);
        if (item instanceof FeedBean) {
            firstChild = (FeedBean) item;
        }
        String firstId = firstChild == null ? null : firstChild.getId();
        // On success the response's data list goes to afterLoadRefresh. On error,
        // ErrorHandler.errorWithLoginShow reports it and afterLoadRefreshError ends the refresh.
        HttpManager.getInstance().createApi(FeedService.class).follow(firstId)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadRefresh((List) response.data);
                        // The cursor is replaced by the response's paging, or cleared when it has
                        // none. A missing paging block counts as "not at end"; loadMore then
                        // finishes without a request.
                        mPagingBean = response.paging;
                        setLoadEnd(response.paging != null && response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                        afterLoadRefreshError();
                    }
                });



    }

    /**
     * Fetches the next page using the cursor's next value; with no cursor or an empty next value
     * it only completes the load-more state. Here a missing paging block counts as the end, the
     * opposite of loadRefresh, so after this load a null cursor always comes with
     * setLoadEnd(true).
     */
    @Override
    protected void loadMore() {
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance().createApi(FeedService.class).followNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;
                        afterLoadMore((List) response.data);
                        mPagingBean = response.paging;
                        // Example: paging {next:"c2", is_end:false} keeps loading open, and the
                        // next loadMore asks for "c2"; a null paging stores a null cursor and ends
                        // loading.
                        setLoadEnd(response.paging == null || response.paging.isIs_end());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load-more errors go through errorShowTip, not through the
                        // errorWithLoginShow that loadRefresh uses.
                        ErrorHandler.errorShowTip(throwable);
                        afterLoadMoreError();
                    }
                });


    }

    /**
     * Runs the base setup first, then adds a scroll listener whose onScrolled only delegates to
     * super.
     */
    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        //滚动停止时处理列表视频播放
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so video autoplay and pinning are
                // recomputed only after scrolling stops, not on every scroll frame.
                if (newState == 0) {
                    MyVideoManager.getInstance().doOnListPlay(recyclerView);
                    MyVideoManager.getInstance().showPin(recyclerView);
                }
            }
        });

    }

    /**
     * Pauses all list videos when the tab is hidden, and onVisible resumes them. onPause and
     * onResume do the same for the fragment lifecycle, so either path can stop playback.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        MyVideoManager.getInstance().pauseAll();
    }

    /**
     * Each time the tab becomes visible, this also calls getMyProfile on a ProfileViewModel scoped
     * to this fragment through ViewModelProviders.of(this).
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        ProfileViewModel viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        viewModel.getMyProfile();
        MyVideoManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyVideoManager.getInstance().pauseAll();
    }

    /**
     * Resumes tracking and video. Then, 100 ms later through mHandler, it asks MyVideoManager
     * which list video to play, as after an idle scroll.
     */
    @Override
    public void onResume() {
        super.onResume();
        getListTrackManager().doOnResume();
        MyVideoManager.getInstance().resume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyVideoManager.getInstance().doOnListPlay(mRecyclerView);
            }
        }, 100);
    }

    /**
     * The view type and place identify this list to ListTrackManager; getPlace builds
     * "homeFeed?type=follow" from getType.
     */
    protected String getView_type() {
        return "feedCard";
    }

    protected String getPlace() {
        return "homeFeed?type=" + getType();
    }

    /**
     * Shuts down MyVideoManager and disposes the PostEditEvent subscription; onDestroyView has
     * already disposed reqNewPostDis.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyVideoManager.getInstance().onDestroy();
        RxUtils.INSTANCE.disposeSafety(mPostEditDisposable);
    }

    String getType() {
        return "follow";
    }

    /**
     * Created lazily by getListTrackManager from mHandler, the place and the view type. initViews
     * and onResume both use the getter, so whichever runs first creates it.
     */
    private ListTrackManager mListTrackManager;

    ListTrackManager getListTrackManager() {
        if (mListTrackManager == null) {
            mListTrackManager = new ListTrackManager(mHandler, getPlace(), getView_type());
        }
        return mListTrackManager;
    }

    /**
     * Connects the track manager to the list, registers the comment observer and the optional
     * ibRight button, then sets up the remaining observers in initObserve.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getListTrackManager().initWithRecyclerView(mRecyclerView);

        EventManager.observe(this, "KEY_AFTER_COMMENT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    // Finds the first row whose post id equals the new comment's post id, puts the
                    // comment at the front of its featured comments and raises its comment count.
                    // The notified position adds getHeaderLayoutCount because headers such as the
                    // publish loading view come before data rows: data index 2 with one header is
                    // adapter position 3. Any exception, such as a wrong payload type, is
                    // swallowed.
                    CommentsBean commentsBean = (CommentsBean) o;
                    if (commentsBean == null) return;
                    List<FeedBean> list = mAdapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        FeedBean iFeedBean = list.get(i);
                        if (iFeedBean != null && iFeedBean.getPost() != null && commentsBean.getPost_id().equals(iFeedBean.getPost().getId())) {
                            iFeedBean.getPost().getFeatured_comments().add(0, commentsBean);
                            iFeedBean.getPost().getCounter().doComment();
                            mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // ibRight may be absent from the layout, hence the null check; when it is present it opens
        // the same contact recommendation URI as btnShowAllMember.
        ImageButton ibRight = (ImageButton) findViewById(R.id.ibRight);
        if (ibRight != null) {
            ibRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyRouterManager.getInstance().enterUri("chaofakeurl://apppage/recommend_contact_fragment", null);
                }
            });
        }
        initObserve();
    }

    /**
     * Registers handlers for logout, a repeated tap on the home tab, new posts and the two RxBus
     * post events; it is protected, so a subclass can override it.
     */
    protected void initObserve() {
        EventManager.observe(this, "KEY_LOGIN_OUT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // On logout the refresh runs again; when isLogin() then reports false, it takes
                // the logged-out branch and shows the login prompt with an empty list.
                loadRefresh();
            }
        });

        EventManager.observe(this, "KEY_RECLICK_HOME", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Ignored when logged out. Otherwise it jumps to the top and, 300 ms later, shows
                // the refresh spinner and reloads; exceptions are swallowed.
                if (!LoginManager.getInstance().isLogin()) return;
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
        EventManager.observe(this, "KEY_NEW_POST", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Wraps a published PostBean into a "post" FeedBean whose id is the post id. On
                // mHandler, it skips the post if any row already holds a post with that id, so a
                // repeated KEY_NEW_POST adds it only once. Otherwise it scrolls to the top and
                // inserts the post at data index 0.
                PostBean postBean = (PostBean) o;
                if (postBean != null && postBean.getId() != null) {
                    //用户手动加入本地
                    final FeedBean feedBean = new FeedBean();
                    feedBean.setPost(postBean);
                    feedBean.setId(postBean.getId());
                    feedBean.setObject_type("post");
                    feedBean.setType("post");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("zj", "KEY_NEW_POST" + feedBean.getPost().getId());
                                List<FeedBean> data = mAdapter.getData();
                                for (int i = 0; i < data.size(); i++) {
                                    FeedBean iFeedBean = data.get(i);
                                    if (iFeedBean != null && iFeedBean.getPost() != null && iFeedBean.getPost().getId().equals(feedBean.getPost().getId())) {
                                        return;
                                    }
                                }
                                mRecyclerView.scrollToPosition(0);
                                mAdapter.addData(0, feedBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // Disposes any earlier PostEvent subscription before subscribing again, so a second
        // initObserve does not deliver each event twice; onSubscribe stores the new Disposable.
        RxUtils.INSTANCE.disposeSafety(mPostDisposable);
        RxBus.INSTANCE.toObservable(PostEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<PostEvent>() {

            @Override
            public void onSubscribe(Disposable d) {
                mPostDisposable = d;
                Log.d("zj", "rx onSubscribe");
            }

            @Override
            public void onNext(PostEvent value) {
                // The three states are handled in turn; any other state is ignored. State 0
                // returns to MainActivity, switches to tab 0 and shows the loading header for the
                // raw post. States 1 and 2 both delete the editor's media files. State 1 also
                // starts polling the post, and state 2 also removes the loading header and warns.
                if (value.getState() == 0) {
                    // With false, finishToActivity closes the activities above MainActivity but
                    // keeps MainActivity itself.
                    ActivityUtils.finishToActivity(MainActivity.class, false);
                    EventManager.post("KEY_SWITCH_TAB", 0);
                    PostBean postBean = value.getRawPost();
                    if (postBean != null)
                        showLoading(postBean);
                } else if (value.getState() == 1) {//发布成功
                    Log.d("zj", "rx success");
                    PostBean postBean = value.getRawPost();
                    if (postBean != null)
                        reqNewPost(postBean.getId());
                    EditorUtils.deleteEditorMediaFile(getContext());
                } else if (value.getState() == 2) {//失败
                    removeLoading();
                    ToastUtil.showWarn("发布失败");
                    EditorUtils.deleteEditorMediaFile(getContext());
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

        RxUtils.INSTANCE.disposeSafety(mPostEditDisposable);
        // Uses the same dispose-then-subscribe pattern for PostEditEvent; this Disposable is also
        // released in onDestroy.
        RxBus.INSTANCE.toObservable(PostEditEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<PostEditEvent>() {

            @Override
            public void onSubscribe(Disposable d) {
                mPostEditDisposable = d;
            }

            @Override
            public void onNext(PostEditEvent value) {
                // Replaces the post object of the first row holding the edited post's id and
                // redraws that row, offset by the header count as in the comment handler; rows are
                // neither reordered nor removed.
                if (value.getRawPost() != null) {
                    try {
                        List<FeedBean> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            FeedBean feedBean = data.get(i);
                            if (feedBean != null && feedBean.getPost() != null && value.getRawPost().getId().equals(feedBean.getPost().getId())) {
                                feedBean.setPost(value.getRawPost());
                                mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * Subscription to PostEvent, set in onSubscribe and disposed before each resubscription in
     * initObserve.
     */
    Disposable mPostDisposable;

    /**
     * Subscription to PostEditEvent, disposed before resubscribing and in onDestroy.
     */
    private Disposable mPostEditDisposable;

    /**
     * Removes every header view, not only the loading one, then removes the first data row typed
     * "type_loading", if there is one. Both the failed-publish path and the successful poll call
     * it.
     */
    private void removeLoading() {
        mAdapter.removeAllHeaderView();
        List<FeedBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FeedBean feedBean = data.get(i);
            if (feedBean != null && "type_loading".equals(feedBean.getType())) {
                mAdapter.remove(i);
                break;
            }
        }

    }

    /**
     * Builds a placeholder FeedBean for the post being published. On the next mHandler turn, it
     * scrolls to the top and adds a header view made from the placeholder; the placeholder is not
     * added to the data list.
     */
    private void showLoading(PostBean postBean) {
        if (postBean == null) return;
        final FeedBean feedBean = new FeedBean();
        feedBean.setPost(postBean);
        feedBean.setId("loading");
        feedBean.setObject_type("type_loading");
        feedBean.setType("type_loading");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mRecyclerView.scrollToPosition(0);
                    mAdapter.addHeaderView(getLoadingView(feedBean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Inflates the publish progress header without a parent. It shows the post's first media as a
     * thumbnail with 2 dp rounded corners, skipping the disk cache. A post without media leaves
     * the image view as inflated.
     */
    private View getLoadingView(FeedBean feedBean) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_loading, null);
        ImageView ivLoadingImage = view.findViewById(R.id.ivLoadingImage);
        TextView ivLoadingText = view.findViewById(R.id.ivLoadingText);
        ImageButton ivLoadingClose = view.findViewById(R.id.ivLoadingClose);
        if (feedBean.getPost().getMedias() != null && feedBean.getPost().getMedias().size() > 0) {
            MediaBean mediaBean = (MediaBean) feedBean.getPost().getMedias().get(0);
            Glide.with(mContext)
                    .asBitmap()
                    .load(mediaBean.getUrl())
                    .apply(RequestOptions
                            .bitmapTransform(new MultiTransformation(new RoundedCorners(ConvertUtils.dp2px(2))))
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(ivLoadingImage);
        }
        return view;
    }

    /**
     * The current getPost poll; each reqNewPost disposes the previous one, and onDestroyView
     * disposes it too.
     */
    Disposable reqNewPostDis;

    /**
     * Polls the post until its status is no longer 0. Status 2 inserts the post through
     * KEY_NEW_POST, removes the loading header and toasts. Status 0 retries after 2000 ms through
     * mHandler. Any other status, or a request error, posts PostEvent(null, 2), which the
     * PostEvent observer handles as a failure. Example: statuses 0, 0, 2 mean three requests with
     * two 2 s waits between them before the post appears.
     */
    private void reqNewPost(String id) {
        Log.d("zj", "reqNewPost" + id);
        if (reqNewPostDis != null) reqNewPostDis.dispose();
        reqNewPostDis = HttpManager.getInstance()
                .createApi(PostService.class)
                .getPost(id)//2 发布成功，0 处理中继续轮询，其他视为失败
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        PostBean postBean = (PostBean) o;
                        if (postBean.getStatus() == 2) {
                            EventManager.post("KEY_NEW_POST", postBean);
                            removeLoading();
                            ToastUtil.showWarn("发布成功");
                        } else if (postBean.getStatus() == 0) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reqNewPost(id);
                                }
                            }, 2000);
                        } else {
                            RxBus.INSTANCE.post(new PostEvent(null, 2));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        RxBus.INSTANCE.post(new PostEvent(null, 2));
                    }
                });
    }

    /**
     * Disposes the running poll request when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (reqNewPostDis != null) reqNewPostDis.dispose();
    }

    /**
     * 更多个人信息展示或者举报的界面
     *
     * @param feedBean 要举报的对象和可以转发的对象
     */
    public void showMoreDialog(final FeedBean feedBean, final int currentPosition) {
        // Builds the menu from the viewer's role and the post's ownership and shows it in a bottom
        // sheet; nothing is shown when the profile or the author is null. Admins get the three
        // moderation items first. Example: an admin opening someone else's post sees 限制流通, 加精, 取经,
        // 不感兴趣, 举报该帖 in that order; a non-admin opening their own post sees only 删除帖子.
        AuthorBean authorBean = feedBean.getPost().getAuthor();
        List<ShareItem> shareItemList = new ArrayList<>();
        ProfileBean profileBean = LoginManager.getInstance().getProfile();
        if (profileBean != null && authorBean != null) {
            if (profileBean.isIs_admin()) {
                ShareItem item1 = new ShareItem(R.drawable.btn_limiting_share, "限制流通");
                ShareItem item2 = new ShareItem(R.drawable.btn_featured_share, "加精");
                ShareItem item3 = new ShareItem(R.drawable.btn_takeoff_share, "取经");
                shareItemList.add(item1);
                shareItemList.add(item2);
                shareItemList.add(item3);
            }

            if (authorBean.isIs_self()) {
                //帖子是自己的
                ShareItem shareItem1 = new ShareItem(R.drawable.btn_edit_share, "编辑内容");
                ShareItem shareItem2 = new ShareItem(R.drawable.btn_delete_share, "删除帖子", true);
                shareItemList.add(shareItem2);
            } else {
                ShareItem shareItem1 = new ShareItem(R.drawable.btn_dislike_share, "不感兴趣");
                ShareItem shareItem2 = new ShareItem(R.drawable.btn_report_share, "举报该帖", true);
                shareItemList.add(shareItem1);
                shareItemList.add(shareItem2);
            }
            final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            View contentView = getLayoutInflater().inflate(R.layout.bottom_sheet_share, null);
            RecyclerView mRvTop = contentView.findViewById(R.id.rvTop);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
            linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
            mRvTop.setLayoutManager(linearLayoutManager1);
            final ShareAdapter shareAdapter1 = new ShareAdapter(shareItemList);
            // Items are told apart by their label text, so a label changed where its ShareItem is
            // created must also be changed in this chain. Each branch starts its action and then
            // dismisses the dialog.
            shareAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ShareItem shareItem = (ShareItem) adapter.getItem(position);
                    if (shareItem.getName().equals("限制流通")) {
                        //限制流通
                        freeze(feedBean.getPost().getId());
                        dialog.dismiss();
                    } else if (shareItem.getName().equals("加精")) {
                        //加精
                        recommend(feedBean.getPost().getId());
                        dialog.dismiss();
                    } else if (shareItem.getName().equals("取经")) {
                        //取经
                        unRecommend(feedBean.getPost().getId());
                        dialog.dismiss();
                    } else if (shareItem.getName().equals("编辑内容")) {
                        MyRouterManager.getInstance().enterEditEditMode(getActivity(),feedBean.getPost());
                        dialog.dismiss();

                    } else if (shareItem.getName().equals("删除帖子")) {
                        //删除帖子
                        showDeletePostDialog(feedBean, currentPosition);
                        dialog.dismiss();
                    } else if (shareItem.getName().equals("不感兴趣")) {
                        //不再喜欢

                        dislikeInFeed(feedBean, currentPosition);
                        dialog.dismiss();
                    } else if (shareItem.getName().equals("举报该帖")) {
                        //举报该帖
                        ReportDialog.show(mContext, "post", feedBean.getPost().getId());
                        dialog.dismiss();
                    }
                }
            });
            mRvTop.setAdapter(shareAdapter1);
            Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
            dialog.show();
        }
    }


    /**
     * 加精
     */
    public void recommend(String postId) {
        // Moderation action: asks the server to feature the post and only toasts on success; the
        // list row is not changed. Errors go through errorWithLoginShow.
        HttpManager.getInstance().createApi(PostService.class)
                .recommend(postId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.success("加为精选！");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * 作废精
     */
    public void unRecommend(String postId) {
        // Reverses recommend on the server; like recommend, it leaves the list untouched and
        // reports errors through errorWithLoginShow.
        HttpManager.getInstance().createApi(PostService.class)
                .unRecommend(postId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.success("取消精选！");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * 限制流通
     */
    public void freeze(String postId) {
        // Asks the server to limit the post's circulation; on success it only toasts, and the row
        // stays in the list.
        HttpManager.getInstance().createApi(PostService.class)
                .freeze(postId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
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
     * 不喜欢首页推荐内容
     */
    public void dislikeInFeed(FeedBean feedBean, int position) {
        // The view type and place are written out here, and they match getView_type() and
        // getPlace() of this class. position is not used: on success the item is removed by
        // identity, and the whole list is redrawn.
        TrackReq req = new TrackReq(feedBean, "feedCard", "dislike", "homeFeed?type=follow");
        HttpManager.getInstance().createApi(TrackService.class)
                .track(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Removes the disliked item, wherever the list has moved it meanwhile.
                        mAdapter.getData().remove(feedBean);
                        mAdapter.notifyDataSetChanged();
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
     * Shows a confirmation dialog. Only the positive button sends deletePost, using the FeedBean's
     * id; the negative button only closes the dialog. Errors go through errorShowTip and leave the
     * list unchanged.
     */
    public void showDeletePostDialog(final FeedBean item, final int currentPosition) {
        ButtonDialogFragment btnDialog = new ButtonDialogFragment();
        btnDialog.show("提示","确认删除作品吗",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpManager.getInstance().createApi(PostService.class)
                                .deletePost(item.getId())
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // Same rule as dislike: the deleted item is removed after
                                        // the server confirms.
                                        mAdapter.getData().remove(item);
                                        mAdapter.notifyDataSetChanged();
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
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }, getFragmentManager());
    }
}
