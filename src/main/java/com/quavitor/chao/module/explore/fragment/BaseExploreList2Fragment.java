/*
 * Shows one category's explore feed as a vertical list of cards, with pull-to-refresh, paged
 * loading, inline video playback and per-card actions. Refresh either prepends the page behind the
 * stored previous link or reloads the category's first page, and load-more appends the page behind
 * the stored next link; every successful response replaces mPagingBean. Taps on card children are
 * split into single and double taps by a 200 ms timer. Single taps route to share, comment, like,
 * bookmark, follow, profile, topic and viewer screens, and double taps on media play a heart
 * animation and like the post. Like, bookmark and follow update the local card only after the
 * server call succeeds, while the more menu offers moderation, edit, delete, dislike and report.
 */
package com.quavitor.chao.module.explore.fragment;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BlocksBean;
import com.quavitor.chao.base.api.model.CategoryBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.NavItemBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.FeedService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.service.TrackService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.common.BaseCommonUtils;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.adapter.MotionSimpleClickListener;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.ListTrackManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.homefeed.RecommendedTopicActivity;
import com.quavitor.chao.module.homefeed.adapter.HomeAdapter;
import com.quavitor.chao.module.main.fragment.CommentFragment;
import com.quavitor.chao.module.share.ReportDialog;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.share.adapter.ShareAdapter;
import com.quavitor.chao.module.share.model.ShareItem;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.ButtonDialogFragment;
import com.quavitor.chao.widget.video.MyVideoManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Subclasses customise the list through the empty hooks (showToastNewCount, loadNavItemList,
 * toPostList, onLongClick) and through getPlace and getView_type.
 */
public class BaseExploreList2Fragment extends BaseRecyclerViewFragment {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Category whose feed is shown. newInstance sets it, and initViews restores it from the
     * arguments when it is null. Its id decides the refresh endpoint and the tracking place.
     */
    CategoryBean mCategoryBean;
    /**
     * Paging links from the most recent successful response. It is null until the first load and
     * becomes null again when a response has no paging. loadRefresh reads the previous link and
     * loadMore reads the next link.
     */
    protected PagingBean mPagingBean;

    /**
     * The category is set on the field and kept in the arguments, so a recreated fragment has it
     * back in initViews.
     */
    public static BaseExploreList2Fragment newInstance(CategoryBean categoryBean) {
        Bundle args = new Bundle();
        BaseExploreList2Fragment fragment = new BaseExploreList2Fragment();
        fragment.mCategoryBean = categoryBean;
        args.putSerializable("category", categoryBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resumes list tracking and the shared video manager, then asks the video manager to start
     * playback in the list after a 100 ms delay on mHandler.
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
     * Created lazily by getListTrackManager and then reused for the fragment's lifetime.
     */
    private ListTrackManager mListTrackManager;

    /**
     * Builds the manager on first use with the place and view type current at that moment, so a
     * later change of category does not reach it. initViews restores the category before its first
     * call here.
     */
    ListTrackManager getListTrackManager() {
        if (mListTrackManager == null) {
            mListTrackManager = new ListTrackManager(mHandler, getPlace(), getView_type());
        }
        return mListTrackManager;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // When the fragment is recreated, the field starts out null, so the category comes back
        // from the "category" argument written by newInstance.
        if (mCategoryBean == null && getArguments() != null) {
            mCategoryBean = (CategoryBean) getArguments().getSerializable("category");
        }
        // Runs before the tracker is attached so that the RecyclerView is set up first. It runs
        // after the category restore because the tracker's place string reads the category.
        super.initViews(savedInstanceState);
        //添加列表监听
        getListTrackManager().initWithRecyclerView(mRecyclerView);
    }

    /**
     * Adds a scroll listener that works only when scrolling stops. Its onScrolled override does
     * nothing beyond the superclass call.
     */
    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Playback and the pinned video are recomputed only at SCROLL_STATE_IDLE, not on
                // every scroll step.
                if (newState == rv.SCROLL_STATE_IDLE) {
                    MyVideoManager.getInstance().doOnListPlay(rv);
                    MyVideoManager.getInstance().showPin(rv);
                }
            }
        });
    }

    /**
     * Videos are paused both when the fragment becomes invisible (for example, another page is
     * selected) and in onPause. onVisible and onResume resume them again.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        MyVideoManager.getInstance().pauseAll();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        MyVideoManager.getInstance().resume();
    }


    @Override
    public void onPause() {
        super.onPause();
        MyVideoManager.getInstance().pauseAll();
    }

    //region BaseRecyclerViewFragment
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_explore_list2;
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
     * Starts with an empty list. Every row the adapter holds is later cast to FeedBean in the tap
     * handlers and request methods.
     */
    @Override
    protected BaseQuickAdapter newAdapter() {
        return new HomeAdapter(new ArrayList<>());
    }

    /**
     * Returns null so that this list supplies no item decoration.
     */
    @Override
    protected RecyclerView.ItemDecoration newItemDecoration() {
        return null;
    }

    //region TrackView

    String getType() {
        // Maps the category to the type used in tracking and in feedNew: no category gives "", the
        // id ID_DEFAULT_CATE gives "recommend", and any other id gives "category".
        if (mCategoryBean == null) {
            return "";
        }
        if (mCategoryBean.getId().equals("ID_DEFAULT_CATE")) {
            return "recommend";
        }
        return "category";
    }

    /**
     * Same as getCategoryId except that the default category id becomes "", so the place string
     * for the recommend tab carries an empty category_id.
     */
    String getCategoryIdForPlace() {
        if (mCategoryBean == null || mCategoryBean.getId() == null) {
            return "";
        }
        if (mCategoryBean.getId().equals("ID_DEFAULT_CATE")) {
            return "";
        }
        return mCategoryBean.getId();
    }

    /**
     * Returns the raw category id, or "" when there is no category or no id. The id
     * ID_DEFAULT_CATE is returned unchanged, so callers compare against that text.
     */
    String getCategoryId() {
        if (mCategoryBean == null || mCategoryBean.getId() == null) {
            return "";
        }
        return mCategoryBean.getId();
    }

    /**
     * Example: the default category gives "discover?type=recommend&category_id=", and a category
     * with id 42 gives "discover?type=category&category_id=42". The value is also sent with
     * dislike tracking.
     */
    protected String getPlace() {

        return "discover?type=" + getType() + "&category_id=" + getCategoryIdForPlace();
    }

    /**
     * Fixed view type for tracking. Subclasses may override it before the tracker is first built.
     */
    protected String getView_type() {
        return "card";
    }

    /**
     * A LinearLayoutManager is vertical by default, so cards stack one per row.
     */
    @Override
    protected RecyclerView.LayoutManager newLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * Inserts the newer items at index 0 ahead of the existing rows, redraws the whole list,
     * re-enables load-more that loadRefresh disabled, and ends the refresh spinner.
     */
    protected void previousRefresh(List data) {
        List lis = mAdapter.getData();
        lis.addAll(0, data);
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Empty hook called after every successful refresh with the new items, for subclasses that
     * report how many arrived.
     */
    protected void showToastNewCount(List data) {
    }

    /**
     * Empty hook that receives the nav_items of each refresh response.
     */
    protected void loadNavItemList(List<NavItemBean> navItems) {

    }

    /**
     * Empty hook with no caller in this class.
     */
    protected void toPostList(FeedResponse resp, int tops) {

    }

    /**
     * Mutates the incoming items before they reach the adapter. Every refresh and load-more calls
     * it first, so the change is already in place when the rows are drawn. Null or empty data is
     * ignored.
     */
    void doDiscoverLogic(List<FeedBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        String cateid = getCategoryId();
        // Only in the default recommend category, every post loses its editor-recommend flag.
        // Feeds without a post are skipped.
        if (cateid.equals("ID_DEFAULT_CATE")) {
            for (FeedBean feedBean : data) {
                if (feedBean.getPost() != null) {
                    feedBean.getPost().setIs_editor_recommend(false);
                }
            }
        }
    }

    /**
     * Chooses one of three requests. With rows already shown and a non-empty previous link, it
     * fetches that page and prepends it. Otherwise it reloads the first page, from discover() for
     * the default category or from feedNew(id, type) for any other.
     */
    @Override
    protected void loadRefresh() {
        // Load-more stays off while the refresh is in flight. Each success path turns it back on
        // through previousRefresh or setLoadEnd, and the error paths hand over to
        // afterLoadRefreshError.
        mAdapter.setEnableLoadMore(false);
        // An empty list or a missing previous link falls through to a full reload, so the first
        // refresh always takes the full-reload branch.
        if (!mAdapter.getData().isEmpty() && mPagingBean != null && !TextUtils.isEmpty(mPagingBean.getPrevious())) {
            HttpManager.getInstance()
                    .createApi(FeedService.class)
                    .followNext(mPagingBean.getPrevious())
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                                   @Override
                                   public void accept(FeedResponse feedResponse) throws Exception {
                                       doDiscoverLogic((List) feedResponse.data);
                                       previousRefresh((List) feedResponse.data);
                                       showToastNewCount((List) feedResponse.data);
                                       loadNavItemList(feedResponse.nav_items);
                                       // The paging is cleared when the response carries none.
                                       // setLoadEnd(false) then re-enables load-more, which finds
                                       // no link and fetches nothing.
                                       mPagingBean = feedResponse.paging;
                                       setLoadEnd(feedResponse.paging != null && feedResponse.paging.isIs_end());
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       ErrorHandler.errorShowTip(throwable);
                                       afterLoadRefreshError();
                                   }
                               }
                    );
            return;
        }
        // Full reload: the type and id chosen here select the endpoint below, and afterLoadRefresh
        // receives the new rows.
        String cateid = getCategoryId();

        String type = getType();
        String post_id = "";
        // getItem(0) is read only for its id. The instanceof check also skips the case where the
        // list is empty.
        Object itemOb = mAdapter.getItem(0);
        if (itemOb instanceof FeedBean) {
            FeedBean firstFeedBean = (FeedBean) itemOb;
            post_id = firstFeedBean.getId();
        }
        // Only the exact id ID_DEFAULT_CATE goes to discover(). An empty id from getCategoryId
        // falls into the feedNew branch with an empty category.
        if (cateid.equals("ID_DEFAULT_CATE")) {
            HttpManager.getInstance()
                    .createApi(FeedService.class)
                    .discover()
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                                   @Override
                                   public void accept(FeedResponse feedResponse) throws Exception {

                                       doDiscoverLogic((List) feedResponse.data);
                                       afterLoadRefresh((List) feedResponse.data);
                                       showToastNewCount((List) feedResponse.data);
                                       loadNavItemList(feedResponse.nav_items);

                                       mPagingBean = feedResponse.paging;
                                       setLoadEnd(feedResponse.paging != null && feedResponse.paging.isIs_end());

                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ErrorHandler.errorShowTip(throwable);
                                    afterLoadRefreshError();
                                }
                            });

        } else {
            // Same handling as the discover branch; only the request differs, passing the category
            // id and its type string.
            HttpManager.getInstance()
                    .createApi(FeedService.class)
                    .feedNew(cateid, type)
                    .compose(FeedResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<FeedResponse>() {
                                   @Override
                                   public void accept(FeedResponse feedResponse) throws Exception {

                                       doDiscoverLogic((List) feedResponse.data);
                                       afterLoadRefresh((List) feedResponse.data);
                                       showToastNewCount((List) feedResponse.data);
                                       loadNavItemList(feedResponse.nav_items);

                                       mPagingBean = feedResponse.paging;
                                       setLoadEnd(feedResponse.paging != null && feedResponse.paging.isIs_end());

                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ErrorHandler.errorShowTip(throwable);
                                    afterLoadRefreshError();
                                }
                            });
        }


    }


    /**
     * Without paging or a next link, it only ends the current load-more spinner and makes no
     * request.
     */
    @Override
    protected void loadMore() {
        // An empty next link is treated like a missing one, so load-more never calls followNext
        // with an empty URL.
        if (mPagingBean == null || TextUtils.isEmpty(mPagingBean.getNext())) {
            mAdapter.loadMoreComplete();
            return;
        }
        HttpManager.getInstance()
                .createApi(FeedService.class)
                .followNext(mPagingBean.getNext())
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse>() {
                               @Override
                               public void accept(FeedResponse feedResponse) throws Exception {
                                   doDiscoverLogic((List) feedResponse.data);
                                   afterLoadMore((List) feedResponse.data);
                                   mPagingBean = feedResponse.paging;
                                   // Unlike refresh, a response without paging counts as the end
                                   // of the list here, so the adapter shows its end state.
                                   setLoadEnd(feedResponse.paging == null || feedResponse.paging.isIs_end());

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ErrorHandler.errorShowTip(throwable);
                                afterLoadMoreError();
                            }
                        });
    }

    /**
     * true shows the adapter's end-of-list state. false only re-enables load-more; it does not
     * start a request by itself.
     */
    @Override
    protected void setLoadEnd(boolean is_end) {
        if (is_end) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * Empty hook for subclasses, called from a long press on a whole card.
     */
    protected void onLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

    //region Double Tap

    @Override
    protected RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        // Only child-view clicks are handled, through the tap dispatcher. Plain item clicks and
        // child long presses do nothing, and item long presses go to onLongClick.
        return new MotionSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position, MotionEvent event) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, MotionEvent event) {
                 dispatchTapEvent(adapter ,view, position, event);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent event) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position, MotionEvent event) {
                onLongClick(adapter, view, position);

            }
        };
    }


    /**
     * Row index of the most recent single or double tap, stored together with feedBean.
     */
    private int currentPosition;
    /**
     * Timer for the pending single tap; it is cancelled when a second tap arrives in time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Time of the previous tap in milliseconds. It is updated on every tap, whether or not a timer
     * is waiting.
     */
    private long lastClickTime = 0;
    /**
     * true while a single tap is pending, from the first tap until the timer fires or a double tap
     * cancels it.
     */
    private boolean isWaiting = false;
    /**
     * Feed of the most recent tap. The fields are only assigned in this class.
     */
    private FeedBean feedBean;

    /**
     * A first tap starts a 200 ms timer and delays its action. Example: taps at 0 ms and 150 ms
     * cancel the timer and run a double tap on the second tap's view and position. Taps at 0 ms
     * and 250 ms run a single tap at 200 ms, and the 250 ms tap starts a new wait.
     */
    private void dispatchTapEvent(final BaseQuickAdapter adapter, final View view, final int position, MotionEvent e) {
        // A second tap with isWaiting still true but 200 ms or more after the first only refreshes
        // lastClickTime. The pending timer then delivers the single tap.
        if (isWaiting) {
            // The second tap is not compared with the first tap's view or row, so quick taps on
            // two different children count as one double tap on the second.
            if (System.currentTimeMillis() - lastClickTime < 200) {
                //双击事件
                countDownTimer.cancel();
                isWaiting = false;
                onItemDoubleTap(adapter ,view, position);
            }
        } else {
            // The 1000 ms interval is longer than the 200 ms total, so onTick does no work and
            // only onFinish matters. The first tap's adapter, view, position and event are
            // captured for the delayed single tap.
            countDownTimer = new CountDownTimer(200, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //单击事件
                    isWaiting = false;
                    onItemSingleTap(adapter, view, position, e);
                }
            }.start();

            // Set after the timer is started so that the next tap within the window takes the
            // double-tap branch.
            isWaiting = true;
        }
        // Records the time on both branches, so the 200 ms window is measured from the latest tap.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Dispatches by the id of the child that was tapped. Actions that need an account (comment,
     * like, bookmark, profile, emoji) show a warning and open login when the user is not logged
     * in. IDs not listed are ignored.
     */
    private void onItemSingleTap(BaseQuickAdapter adapter, View view, int position, MotionEvent event) {
        // The cast assumes every row at position is a FeedBean. The row and its index are stored
        // in the fields before the switch runs.
        FeedBean feedBean = (FeedBean) adapter.getData().get(position);
        this.feedBean = feedBean;
        this.currentPosition = position;
        switch (view.getId()) {
            case R.id.ibShare:
                ShareBottomSheet.sharePost(getActivity(), feedBean);
                break;
            case R.id.btnShowAllTopic:
                startActivity(new Intent(getActivity(), RecommendedTopicActivity.class));
                break;
            case R.id.btnShowAllMember:
                MyRouterManager.getInstance().enterUri("chaofakeurl://apppage/recommend_contact_fragment", null);
                break;
            case R.id.ibAddComment:
            case R.id.tvAddComment:
                // The login check comes first, so a logged-out tap never opens the comment screen.
                // A feed without a post then does nothing.
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                if (feedBean.getPost() != null) {
                    String post_id = (String) feedBean.getPost().getId();
                    InputCommentActivity.enterFrom(getActivity(), post_id);
                }
                break;
            case R.id.layoutComment:
                // Opens the comment sheet for the post's id and assumes the feed has a post.
                CommentFragment.newInstance(feedBean.getPost().getId()).show(getFragmentManager(), CommentFragment.class.getSimpleName());
                break;
            case R.id.ibLike:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                // reqLike decides between like and unlike from the local is_like flag and then
                // redraws this button.
                reqLike(position, view);
                break;
            case R.id.ibMark:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                reqMark(position, view);
                break;
            // Opens the more menu, whose items depend on whether the user is an admin and whether
            // the user wrote the post.
            case R.id.ibMenu:
                showMoreDialog(feedBean, position);
                break;
            // Both promotion cards open the promotion's landing page through the router. A feed
            // without a promotion is ignored.
            case R.id.cvPromotionTwo:
            case R.id.cvPromotionOne:
                if (feedBean.getPromotion() != null) {
                    MyRouterManager.getInstance().enterUri(feedBean.getPromotion().getLanding_page(), null);
                }
                break;
            // Follow has no login check here. reqFollow sends the request, and its error handler
            // deals with a logged-out user.
            case R.id.btnFollow:
                reqFollow(position);
                break;
            case R.id.ivAvatar:
            case R.id.tvName:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                // A topic feed opens its first recommended topic; any other feed opens the profile
                // of the post's author.
                if (feedBean.isTopic()) {
                    WXManager.enterTopic(view.getContext(), ((TopicBean) feedBean.getRecommend_reason().getTopics().get(0)).getId());
                } else {
                    String home_id = feedBean.getPost().getAuthor().getId();
                    MyRouterManager.getInstance().enterMemberProfile(home_id);
                }
                break;
            case R.id.ivPuzzleCover://拼图模式
                // Any failure, such as missing layout data, is caught and printed, and then no
                // viewer opens.
                try {
                    List<BlocksBean> blocks = feedBean.getPost().getCover_layout().getBlocks();
                    // Defaults to the first image. If no block contains the touch point, the
                    // viewer still opens at index 0.
                    int ith = 0;
                    for (int i = 0; i < blocks.size(); i++) {
                        // Each block's first two origin values, its width and its height are
                        // tested against the tap position. The first block that matches wins.
                        if (BaseCommonUtils.isInRect(
                                view,
                                blocks.get(i).getOrigin().get(0),
                                blocks.get(i).getOrigin().get(1),
                                blocks.get(i).getWidth(),
                                blocks.get(i).getHeight(),
                                event
                        )) {
                            ith = i;
                            break;
                        }
                    }
                    // Opens the viewer at the chosen image, with the tapped cover view passed
                    // along.
                    MyRouterManager.getInstance().enterViewer(mContext, feedBean.getPost(), ith, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mViewPager:
            case R.id.vv:
                int vtype = feedBean.getPost().getType();

                try {
                    // Looks up mViewPager inside the tapped view (findViewById also matches the
                    // view itself) and opens the viewer at the page on screen. A missing pager is
                    // caught and printed.
                    ViewPager mViewPager = view.findViewById(R.id.mViewPager);
                    MyRouterManager.getInstance().enterViewer(getActivity(), feedBean.getPost(), mViewPager.getCurrentItem(), mViewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tvDes:
            case R.id.tvEmoji0:
            case R.id.tvEmoji1:
            case R.id.tvEmoji2:
                // Emoji chips open the comment screen with the tapped emoji's text passed in. The
                // description text instead opens the author's profile; both paths require login.
                if(view.getId()!=R.id.tvDes){
                    if (!LoginManager.getInstance().isLogin()) {
                        ToastUtil.showWarn("登录才可继续操作");
                        LoginActivity.enterFrom(getActivity());
                        return;
                    }
                    if (feedBean.getPost() != null) {
                        String emoji = ((TextView) view).getText().toString();
                        String post_id = (String) feedBean.getPost().getId();
                        InputCommentActivity.enterFrom(getActivity(), post_id, null,null,emoji);
                    }
                }else{
                    if (!LoginManager.getInstance().isLogin()) {
                        ToastUtil.showWarn("登录才可继续操作");
                        LoginActivity.enterFrom(getActivity());
                        return;
                    }
                    String home_id = feedBean.getPost().getAuthor().getId();
                    MyRouterManager.getInstance().enterMemberProfile(home_id);
                }
                break;
            // Prefers the recommended topic of a topic feed, then the post's own topic. With
            // neither, it shows a warning toast.
            case R.id.layoutTopic:
                if (feedBean.isTopic()) {
                    WXManager.enterTopic(view.getContext(), ((TopicBean) feedBean.getRecommend_reason().getTopics().get(0)).getId());
                } else if (feedBean.getPost().getTopic() != null) {
                    WXManager.enterTopic(view.getContext(), (String) feedBean.getPost().getTopic().getId());
                } else {
                    ToastUtil.showWarn("🙄🙄🙄");
                }
                break;
            default:
                break;
        }
    }

    /**
     * A double tap only acts on media views: the puzzle cover, pager or video. The tapped row and
     * index are stored as with a single tap, and feeds without a post return early.
     */
    private void onItemDoubleTap(BaseQuickAdapter adapter, View view, int position) { //双击点赞了
        //        点赞爱心

        FeedBean _feedBean = (FeedBean) adapter.getData().get(position);
        this.feedBean = _feedBean;
        this.currentPosition = position;
        if (_feedBean.getPost() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivPuzzleCover:
            case R.id.mViewPager:
            case R.id.vv:

                // Logged-out users get the login prompt instead of the animation.
                if (LoginManager.getInstance().isLogin()) {
                    try {
                        // Finds the heart animation three parents above the tapped media view, so
                        // it depends on how the card layout nests. Any failure is caught and
                        // printed.
                        ViewGroup layoutP = (ViewGroup) view.getParent().getParent().getParent();
                        final LottieAnimationView lottieAnimationView = layoutP.findViewById(R.id.lottieAnimationView);
                        lottieAnimationView.setVisibility(View.VISIBLE);
                        // The like button of the same row is fetched by adapter position so that
                        // reqLike can redraw its icon and count.
                        ImageButton ib = (ImageButton) mAdapter.getViewByPosition(mRecyclerView, position, R.id.ibLike);
                        // A new listener is added only when no animation is running. Repeated
                        // double taps therefore do not stack listeners or restart the heart.
                        if (!lottieAnimationView.isAnimating()) {
                            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Hides the heart again and removes this listener, so the next
                                    // double tap adds a fresh one.
                                    lottieAnimationView.setVisibility(View.INVISIBLE);
                                    lottieAnimationView.removeAnimatorListener(this);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            lottieAnimationView.playAnimation();
                        }
                        // 判断是否已经点赞 来决定是否需要请求服务
                        if (!_feedBean.getPost().isIs_like()) {
                            reqLike(position, ib);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same login prompt as the single-tap actions.
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    return;
                }
                break;

        }
    }

    /**
     * Builds a bottom-sheet menu from the current user's profile and the post's author. It returns
     * without showing anything when either is null.
     */
    public void showMoreDialog(FeedBean feedBean, int position) {
        AuthorBean authorBean = feedBean.getPost().getAuthor();
        List<ShareItem> shareItemList = new ArrayList<>();
        final ProfileBean mine = LoginManager.getInstance().getProfile();
        // The author is read before this check, so a feed without a post is not covered by it.
        if (mine == null || authorBean == null) {
            return;
        }
        // Admins get three moderation items ahead of the other entries.
        if (mine.isIs_admin()) {
            ShareItem limitedItem = new ShareItem(R.drawable.btn_limiting_share, "限制流通");
            ShareItem featuredItem = new ShareItem(R.drawable.btn_featured_share, "加精");
            ShareItem unfeaturedItem = new ShareItem(R.drawable.btn_takeoff_share, "取经");
            shareItemList.add(limitedItem);
            shareItemList.add(featuredItem);
            shareItemList.add(unfeaturedItem);
        }
        // The user's own post gets the delete item. Any other post gets dislike and report.
        if (authorBean.isIs_self()) {
            ShareItem edit = new ShareItem(R.drawable.btn_edit_share, "编辑内容");
            ShareItem deleteArticle = new ShareItem(R.drawable.btn_delete_share, "删除帖子", true);
            shareItemList.add(deleteArticle);
        } else {
            ShareItem dislike = new ShareItem(R.drawable.btn_dislike_share, "不感兴趣");
            ShareItem report = new ShareItem(R.drawable.btn_report_share, "举报该帖", true);
            shareItemList.add(dislike);
            shareItemList.add(report);
        }
        // Vertical list of items inside a bottom sheet styled with BottomSheetDialog, plus a
        // cancel button.
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        View dialogContent = getLayoutInflater().inflate(R.layout.bottom_sheet_share, null);
        RecyclerView rvTop = dialogContent.findViewById(R.id.rvTop);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTop.setLayoutManager(layoutManager);
        ShareAdapter shareAdapter = new ShareAdapter(shareItemList);
        // Items are dispatched by comparing their label text, so the labels here must stay
        // identical to the ones used when the items were created above. Each handled item
        // dismisses the sheet.
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ShareItem shareItem = (ShareItem) baseQuickAdapter.getItem(i);
                // The three moderation actions send the post's id and only show a toast; the list
                // is left unchanged.
                if (shareItem.getName().equals("限制流通")) {
                    freeze(feedBean.getPost().getId());
                    dialog.dismiss();
                } else if (shareItem.getName().equals("加精")) {
                    recommend(feedBean.getPost().getId());
                    dialog.dismiss();
                } else if (shareItem.getName().equals("取经")) {
                    unRecommend(feedBean.getPost().getId());
                    dialog.dismiss();
                } else if (shareItem.getName().equals("编辑内容")) {
                    MyRouterManager.getInstance().enterEditEditMode(getActivity(), feedBean.getPost());
                    dialog.dismiss();
                } else if (shareItem.getName().equals("删除帖子")) {
                    showDeletePostDialog(feedBean, position);
                    dialog.dismiss();
                } else if (shareItem.getName().equals("不感兴趣")) {
                    dislikeInFeed(feedBean, position);
                    dialog.dismiss();
                } else if (shareItem.getName().equals("举报该帖")) {
                    ReportDialog.show(mContext, "post", feedBean.getPost().getId());
                    dialog.dismiss();
                }
            }
        });
        rvTop.setAdapter(shareAdapter);
        // Cancel only closes the sheet.
        Button btnCancel = dialogContent.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogContent);
        dialog.show();
    }

    /**
     * Chooses bookmark or un-bookmark from the local is_bookmark flag. The flag and the icon
     * change only after the server confirms, so a failed call leaves both as they were.
     */
    private void reqMark(int position, View view) {
        FeedBean feedBean = (FeedBean) mAdapter.getData().get(position);
        // The feed's own id is what gets sent to markPost and cancelMarkPost, not the nested
        // post's id.
        String post_id = (String) feedBean.getId();
        // A feed without a post makes no request.
        if (feedBean.getPost() == null) {
            return;
        }
        //        判断本地记录的收藏状态，来决定是收藏还是取消收藏
        if (!feedBean.getPost().isIs_bookmark()) {
            HttpManager.getInstance()
                    .createApi(PostService.class)
                    .markPost(post_id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object resp) throws Exception {
                                       ToastUtil.success("已收藏");
                                       feedBean.getPost().setIs_bookmark(true);
                                       updateMarkview(view, feedBean);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       ErrorHandler.errorWithLoginShow(throwable);
                                   }
                               }
                    );
        } else {
            HttpManager.getInstance()
                    .createApi(PostService.class)
                    .cancelMarkPost(post_id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object resp) throws Exception {
                                       ToastUtil.success("取消收藏");
                                       feedBean.getPost().setIs_bookmark(false);
                                       updateMarkview(view, feedBean);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       ErrorHandler.errorWithLoginShow(throwable);
                                   }
                               }
                    );
        }
    }

    /**
     * Switches the bookmark icon to match the post's is_bookmark flag. Views that are not
     * ImageButtons are ignored, as are feeds without a post.
     */
    void updateMarkview(View view, FeedBean feedBean) {
        if (view instanceof ImageButton) {
            try {
                ImageButton ib = (ImageButton) view;
                if (feedBean.getPost() != null) {
                    if (feedBean.getPost().isIs_bookmark()) {
                        ib.setImageResource(R.drawable.ic_mark_feed_selected);
                    } else {
                        ib.setImageResource(R.drawable.ic_mark_feed_normal);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses like or unlike from the local is_like flag and sends the feed's id. After success it
     * updates the flag and counter on the stored post and redraws the button.
     */
    private void reqLike(int position, View view) {
        FeedBean feedBean = (FeedBean) mAdapter.getData().get(position);
        String like_id = (String) feedBean.getId();
        if (feedBean.getPost() == null) {
            return;
        }
        //        判断本地记录的点赞状态，来决定是点赞还是取消点赞
        if (!feedBean.getPost().isIs_like()) {
            HttpManager.getInstance()
                    .createApi(PostService.class)
                    .like(like_id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object resp) throws Exception {
                                       // A successful like shows one entry picked at random from
                                       // CommonUtils.LIKE_RESPONSE. Unlike shows no toast.
                                       int idx = new Random().nextInt(CommonUtils.LIKE_RESPONSE.length);
                                       ToastUtil.showWarn(CommonUtils.LIKE_RESPONSE[idx]);
                                       feedBean.getPost().setIs_like(true);
                                       // The counter is changed locally, not re-read from the
                                       // server. A post without a counter throws inside this
                                       // success handler.
                                       feedBean.getPost().getCounter().doLike();
                                       updateLikeView(view, feedBean);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       ErrorHandler.errorWithLoginShow(throwable);
                                   }
                               }
                    );
        } else {
            HttpManager.getInstance()
                    .createApi(PostService.class)
                    .unlike(like_id)
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(new Consumer<Object>() {
                                   @Override
                                   public void accept(Object resp) throws Exception {
                                       feedBean.getPost().setIs_like(false);
                                       feedBean.getPost().getCounter().doUnlike();
                                       updateLikeView(view, feedBean);
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       ErrorHandler.errorWithLoginShow(throwable);
                                   }
                               }
                    );
        }
    }

    /**
     * Sets the like icon from is_like, then finds tvLikeCount among the button's siblings in its
     * parent and shows the counter's like value. Errors are caught and printed.
     */
    void updateLikeView(View view, FeedBean feedBean) {
        if (view instanceof ImageButton) {
            try {
                ImageButton ib = (ImageButton) view;
                if (feedBean.getPost() != null) {
                    if (feedBean.getPost().isIs_like()) {
                        ib.setImageResource(R.drawable.ic_like_feed_details);
                    } else {
                        ib.setImageResource(R.drawable.ic_unlike_feed_details);
                    }
                }
                // The count TextView must sit in the same parent as the like button for this
                // lookup to find it.
                ViewGroup parentView = (ViewGroup) view.getParent();
                TextView tvLikeCount = parentView.findViewById(R.id.tvLikeCount);
                if (feedBean.getPost().getCounter() != null) {
                    showCounterTextView(tvLikeCount, feedBean.getPost().getCounter().getLike());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zero or negative counts hide the view with INVISIBLE, which keeps its space. Example: 0
     * hides it, and 3 shows "3".
     */
    void showCounterTextView(TextView counterTextView, int count) {
        if (count <= 0) {
            counterTextView.setVisibility(View.INVISIBLE);
        } else {
            counterTextView.setText(String.valueOf(count));
            counterTextView.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //加精 取经 限制流通
    public void recommend(String id) {
        // Sends the post id to the recommend endpoint. Success only shows a toast, and errors go
        // to the login-aware handler.
        HttpManager.getInstance().createApi(PostService.class)
                .recommend(id)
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
     * Counterpart of recommend: the same flow, sent to the unRecommend endpoint.
     */
    public void unRecommend(String id) {
        HttpManager.getInstance().createApi(PostService.class)
                .unRecommend(id)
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
     * Sends the post id to the freeze endpoint and only shows a toast when it succeeds.
     */
    public void freeze(String id) {
        HttpManager.getInstance().createApi(PostService.class)
                .freeze(id)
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
     * Reports a dislike as a track event on feedCard with this list's place. The card is removed
     * only after the server accepts the event.
     */
    public void dislikeInFeed(FeedBean feedBean, final int position) {
        TrackReq trackReq = new TrackReq(feedBean, "feedCard", "dislike", getPlace());
        HttpManager.getInstance().createApi(TrackService.class)
                .track(trackReq)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Removal is by object, not by the position argument, so the right row
                        // goes even if rows were inserted or removed since the menu opened.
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
     * Asks for confirmation first. Only the positive button sends deletePost with the feed's id,
     * and the negative button does nothing.
     */
    public void showDeletePostDialog(final FeedBean feedBean, final int position) {
        ButtonDialogFragment dialogFragment = new ButtonDialogFragment();
        dialogFragment.show(
                "提示",
                "确认删除作品吗",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request starts only when the user confirms. A failure shows a tip
                        // and keeps the row.
                        HttpManager.getInstance().createApi(PostService.class)
                                .deletePost(feedBean.getId())
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // The deleted row is removed after the server confirms
                                        // the delete.
                                        mAdapter.getData().remove(feedBean);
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
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                },
                getFragmentManager()
        );
    }

    /**
     * Sends a follow request for the author of the post at position and then stores the relation
     * value returned by the server.
     */
    public void reqFollow(final int position) {
        final FeedBean feedBean = (FeedBean) mAdapter.getData().get(position);
        // A feed without a post makes no request.
        if (feedBean.getPost() == null) {
            return;
        }
        final String mem_id = feedBean.getPost().getAuthor().getId();
        HttpManager.getInstance().createApi(MemberService.class)
                .follow(mem_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object responseBody) throws Exception {
                        // The response is read as a raw ResponseBody and parsed as JSON. A body
                        // without an integer relation makes getInt throw, and RxJava then passes
                        // that to the error consumer.
                        JSONObject jsonObject = new JSONObject(((ResponseBody) responseBody).string());
                        int relation = jsonObject.getInt("relation");
                        feedBean.getPost().getAuthor().setRelation(relation);
                        // The adapter's header count is added to turn the data index into an
                        // adapter position. Example: data row 2 with one header refreshes adapter
                        // item 3.
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }
    //endregion


}
