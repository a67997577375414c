/*
 * Plays the first media item of a post as a full-screen video, opened through a shared-element
 * transition, with a danmaku overlay, a sound toggle, a like button, a share sheet and an entry
 * point for posting a comment. start() puts the URL and post into the Intent. initIntent() reads
 * the post back and picks the player's scaling from the media's aspect ratio against the screen's.
 * initViews() sets up the SwitchVideo player and listens for posted pins. loadDataLazy() then sets
 * the sound icon and schedules the danmaku fetch and the start of playback. The danmaku helper is
 * created lazily by whichever of onPause, onResume, showDanmaku, hideDanmaku or loadDanmaku runs
 * first, and isDanmaku decides whether fetched and newly posted danmaku are shown.
 */
package com.quavitor.chao.module.viewer;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.DanmakuBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PinBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MediaService;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.comment.InputPinActivity;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.viewer.video.SwitchUtil;
import com.quavitor.chao.module.viewer.video.SwitchVideo;
import com.quavitor.chao.module.viewer.view.danmaku.DanmakuHelper;
import com.quavitor.chao.widget.video.MyVideoManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.ui.widget.DanmakuView;

@NBSInstrumented
public class ViewerVideoActivity extends BaseActivity {

    /**
     * Intent extra keys. URL holds the video address given to the player, and POST holds the
     * serialized PostBean read back in initIntent.
     */
    public static final String URL = "url";
    public static final String POST = "post";

    private OrientationUtils orientationUtils;
    private boolean isPlay = true;

    @BindView(R.id.ibClose)
    ImageButton ibClose;
    @BindView(R.id.viewSound)
    LottieAnimationView viewSound;
    @BindView(R.id.ibMenu)
    ImageButton ibMenu;
    @BindView(R.id.layoutTop)
    ConstraintLayout layoutTop;
    @BindView(R.id.bottom_progressbar)
    ProgressBar bottomProgressbar;
    @BindView(R.id.ibList)
    ImageButton ibList;
    @BindView(R.id.etInput)
    TextView etInput;
    @BindView(R.id.layoutInput)
    RelativeLayout layoutInput;
    @BindView(R.id.ibLike)
    ImageButton ibLike;
    @BindView(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @BindView(R.id.activity_detail_player)
    RelativeLayout activityDetailPlayer;
    @BindView(R.id.mDanmakuView)
    DanmakuView mDanmakuView;
    /**
     * Stays null until a lifecycle callback or a show, hide or load call builds it and binds it to
     * mDanmakuView. Each of those callers repeats the same null check.
     */
    DanmakuHelper mDanmakuHelper;
    /**
     * Found with findViewById in initViews rather than through ButterKnife, so it is null until
     * initViews has run.
     */
    SwitchVideo detailPlayer;
    private PostBean mPostBean;

    /**
     * Starts on, so danmaku load by default. The ibList button flips it, and its value is also
     * passed to InputPinActivity.
     */
    private boolean isDanmaku = true;

    /**
     * Shared-element name. It must match between makeSceneTransitionAnimation in start() and
     * setTransitionName in initViews, or the enter transition has no view to animate.
     */
    private static final String OPTION_VIEW = "view";
    /**
     * Set true in onPause and false in onResume.
     */
    private boolean isPause;

    /**
     * Sets the shared MyVideoManager.isViewerComing flag before launching. loadDataLazy clears it
     * once the viewer has set itself up. The view argument is the shared element that animates
     * into the player.
     */
    public static void start(Activity context, View view, String url, PostBean data) {
        MyVideoManager.isViewerComing = true;
        Intent intent = new Intent(context, ViewerVideoActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(POST, data);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, OPTION_VIEW);//"view"为当前动画的key
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    /**
     * The post must carry at least one media item, because only index 0 is read. Example: a
     * 1920x1080 video gives 1.778 against a 1080x1920 screen's 0.5625, so it is wider and gets
     * setScreenDefault. A 720x1280 video gives 0.5625, which is not greater, so it gets
     * setScreenFill.
     */
    @Override
    protected void initIntent() {
        super.initIntent();
        mPostBean = (PostBean) getIntent().getSerializableExtra(POST);
        MediaBean mediaBean = mPostBean.getMedias().get(0);

        final float widthAspect = mediaBean.getWidth() * 1.0f / mediaBean.getHeight();
        final float designAspect = ScreenUtils.getScreenWidth() * 1.0f / ScreenUtils.getScreenHeight();
        if (widthAspect > designAspect) {
            MyVideoManager.getInstance().setScreenDefault();
        } else {
            MyVideoManager.getInstance().setScreenFill();
        }
    }

    /**
     * Configures the player from the Intent URL, copies the play state through SwitchUtil, and
     * enables touch gestures. It hooks preparation, fullscreen exit and progress callbacks, and
     * subscribes to pin events for the lifetime of this activity.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        detailPlayer = findViewById(R.id.detail_player);
        orientationUtils = new OrientationUtils(this, detailPlayer);
        // Rotation handling stays off until onPrepared turns it on, so orientation changes are
        // ignored before the video is ready.
        orientationUtils.setEnable(false);

        SwitchUtil.optionPlayer(detailPlayer, getIntent().getStringExtra(URL), true, "");
        SwitchUtil.clonePlayState(detailPlayer);

        detailPlayer.setIsTouchWiget(true);

        detailPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                orientationUtils.setEnable(true);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });

        detailPlayer.setSurfaceToPlay();
        ViewCompat.setTransitionName(detailPlayer, OPTION_VIEW);

        // Forwards the player's progress value straight to the thin bottom bar. The null check
        // covers callbacks that arrive before binding or after unbinding.
        detailPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (bottomProgressbar != null) {
                    bottomProgressbar.setProgress(progress);
                }
            }
        });

        // Each PinBean published under "KEY_AFTER_PIN" becomes a live danmaku, but only while
        // isDanmaku is on and the helper already exists. The avatar is copied only when there is
        // an author. A payload of another type fails the cast, and that exception is caught and
        // printed.
        EventManager.observe(this, "KEY_AFTER_PIN", new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                try {
                    PinBean bean = (PinBean) data;
                    if (bean == null) {
                        return;
                    }
                    if (isDanmaku && mDanmakuHelper != null) {
                        DanmakuBean danmakuBean = new DanmakuBean();
                        if (bean.getAuthor() != null) {
                            danmakuBean.setAvatar_url(bean.getAuthor().getAvatar_url());
                        }
                        danmakuBean.setContent(bean.getContent());
                        mDanmakuHelper.addDanmu(danmakuBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forces portrait and leaves fullscreen before the default back handling, undoing the
     * landscape fullscreen that loadDataLazy may have set for wide videos.
     */
    @Override
    public void onBackPressed() {
        ScreenUtils.setPortrait(mActivity);
        ScreenUtils.setNonFullScreen(mActivity);
        super.onBackPressed();
    }

    /**
     * Puts MyVideoManager's shared singleton back to fill scaling, undoing a setScreenDefault
     * chosen in initIntent, so other players are not left with this viewer's setting.
     */
    @Override
    public void finish() {
        MyVideoManager.getInstance().setScreenFill();
        super.finish();
    }

    /**
     * Pauses the current player first, then the danmaku stream.
     */
    @Override
    protected void onPause() {
        detailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
        if (mDanmakuHelper == null) {
            mDanmakuHelper = new DanmakuHelper(mContext);
            mDanmakuHelper.setDanmakuView(mDanmakuView);// 设置绑定View
        }
        mDanmakuHelper.pause();
    }

    /**
     * Resumes the current player before super.onResume, then resumes danmaku. Both run between the
     * NBS resume begin and end calls.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        detailPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
        if (mDanmakuHelper == null) {
            mDanmakuHelper = new DanmakuHelper(mContext);
            mDanmakuHelper.setDanmakuView(mDanmakuView);// 设置绑定View
        }
        mDanmakuHelper.resume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Moves the video manager's saved lastListener back into place as the active listener and
     * clears the saved slot. Only then does it release every video, the orientation listener and
     * SwitchUtil's state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailPlayer.getGSYVideoManager().setListener(detailPlayer.getGSYVideoManager().lastListener());
        detailPlayer.getGSYVideoManager().setLastListener(null);
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) orientationUtils.releaseListener();
        SwitchUtil.release();
    }

    /**
     * Dispatches all six bound clicks. Posting a comment requires login; otherwise it shows a
     * warning, opens login, and calls the instrumentation exit before returning early so enter and
     * exit stay paired. The comment screen gets the media id, the danmaku flag and the playback
     * position in seconds, for example 12500 ms becomes 12.5f.
     */
    @OnClick({R.id.ibClose, R.id.ibLike, R.id.ibList,
            R.id.viewSound, R.id.ibMenu,
            R.id.layoutInput})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        PostBean sourceData = getPostBean();
        switch (view.getId()) {
            case R.id.ibClose:
                onBackPressed();
                break;
            case R.id.ibLike:
                try {
                    reqMediaLike(ibLike);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.viewSound:
                doToggleSound();
                break;
            case R.id.ibList:
                togglePinDanmaku();
                break;
            case R.id.ibMenu:
                ShareBottomSheet.sharePost(getActivity(), sourceData);
                break;
            case R.id.layoutInput:
                if (!LoginManager.getInstance().isLogin()) {
                    ToastUtil.showWarn("登录才可继续操作");
                    LoginActivity.enterFrom(getActivity());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                MediaBean mediaBean = mPostBean.getMedias().get(0);
                InputPinActivity.enterFrom(getActivity(), mediaBean.getId(), isDanmaku, detailPlayer.getCurrentPositionWhenPlaying() / 1000.0f);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Lottie progress 0 marks muted and 0.5 marks sound on, matching the segments doToggleSound
     * plays. The danmaku fetch is delayed 400 ms and the playback check 450 ms. isViewerComing is
     * cleared even when the block throws, because the reset sits outside the try.
     */
    @Override
    protected void loadDataLazy() {
        super.loadDataLazy();
        try {
            if (MyVideoManager.getInstance().isMute()) {
                viewSound.setProgress(0f);
            } else {
                viewSound.setProgress(0.5f);
            }

            if (isDanmaku) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDanmaku();
                    }
                }, 400);
            }

            final MediaBean item = mPostBean.getMedias().get(0);
            updateLikeView(ibLike, item);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wider than 4:3 switches to landscape fullscreen. Example: 1920/1080 = 1.778
                    // exceeds 1.333, so it rotates. 1440/1080 = 1.333 is not greater, so it stays
                    // portrait.
                    final float targetAspect = 1.3333333333333f;
                    if (item.getWidth() * 1.0f / item.getHeight() > targetAspect) {
                        ScreenUtils.setLandscape(mActivity);
                        ScreenUtils.setFullScreen(mActivity);
                    }
                    // 2 is the player's "playing" state
                    if (detailPlayer.getCurrentState() != 2)
                        detailPlayer.startAfterPrepared();
                }
            }, 450);

        } catch (Exception e) {
            e.printStackTrace();
        }

        MyVideoManager.isViewerComing = false;
    }

    /**
     * Shows the selected icon when the item is liked and the plain icon otherwise. Views that are
     * not an ImageButton are left unchanged.
     */
    void updateLikeView(View ibLike, MediaBean item) {
        if (ibLike instanceof ImageButton) {
            try {
                ImageButton like = (ImageButton) ibLike;
                if (item.isIs_like()) {
                    like.setImageResource(R.drawable.btn_like_sl_info);
                } else {
                    like.setImageResource(R.drawable.btn_like_info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends like or unlike depending on the item's current flag. The flag, the counter and the
     * icon change only in the success callback. Errors are swallowed, so after a failure the icon
     * keeps its old state.
     */
    private void reqMediaLike(final View ibLike) throws Exception {
        final MediaBean item = mPostBean.getMedias().get(0);
        final String id = item.getId();
        if (!item.isIs_like()) {
            HttpManager.getInstance().createApi(MediaService.class)
                    .like(id)
                    .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object response) throws Exception {
                            item.setIs_like(true);
                            item.getCounter().doPinLike();
                            updateLikeView(ibLike, item);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                        }
                    });
        } else {
            HttpManager.getInstance().createApi(MediaService.class)
                    .unlike(id)
                    .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object response) throws Exception {
                            item.setIs_like(false);
                            item.getCounter().doPinUnlike();
                            updateLikeView(ibLike, item);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                        }
                    });
        }
    }

    /**
     * Flips the flag first, then shows or hides danmaku and swaps the button icon to match.
     */
    private void togglePinDanmaku() {
        isDanmaku = !isDanmaku;
        if (isDanmaku) {
            showDanmaku();
            ibList.setImageResource(R.drawable.btn_danmaku_on_info);
        } else {
            hideDanmaku();
            ibList.setImageResource(R.drawable.btn_danmaku_off_vid);
        }
    }

    /**
     * Clears the queued danmaku before hiding, so showing them again starts empty until the next
     * fetch.
     */
    void hideDanmaku() {
        if (mDanmakuHelper == null) {
            mDanmakuHelper = new DanmakuHelper(mContext);
            mDanmakuHelper.setDanmakuView(mDanmakuView);// 设置绑定View
        }
        mDanmakuHelper.clear();
        mDanmakuHelper.hide();

    }

    /**
     * Each call makes the overlay visible and fetches the full danmaku list from the server again.
     */
    void showDanmaku() {
        if (mDanmakuHelper == null) {
            mDanmakuHelper = new DanmakuHelper(mContext);
            mDanmakuHelper.setDanmakuView(mDanmakuView);// 设置绑定View

        }
        mDanmakuHelper.show();
        loadDanmaku();
    }

    private PostBean getPostBean() {
        return mPostBean;
    }

    /**
     * Unmuting plays the Lottie segment from 0 to 0.5 and muting plays 0.5 to 1. The animation
     * therefore ends at 0.5 for sound on and at 1 for muted, and the next unmute restarts from 0.
     */
    private void doToggleSound() {
        if (MyVideoManager.getInstance().isMute()) {
            MyVideoManager.getInstance().restoreMute();
            viewSound.setMinAndMaxProgress(0f, 0.5f);
            viewSound.playAnimation();
        } else {
            MyVideoManager.getInstance().muteAll();
            viewSound.setMinAndMaxProgress(0.5f, 1f);
            viewSound.playAnimation();
        }
    }

    /**
     * Makes sure the helper exists before the request so that addDanmakuList has a target when the
     * response arrives.
     */
    private void loadDanmaku() {
        if (mDanmakuHelper == null) {
            mDanmakuHelper = new DanmakuHelper(mContext);
            mDanmakuHelper.setDanmakuView(mDanmakuView);// 设置绑定View
        }
        reqDanmaku();
    }

    /**
     * Danmaku with a negative start_time get a random start in seconds. With a duration of 60000
     * ms the start lands in [0, 59.999]. When the duration is 0 or less those entries are skipped.
     * A null list throws, which is caught, and nothing is added. The beans are changed in place.
     */
    void addDanmakuList(List<DanmakuBean> danmakuBeanList) {
        try {
            int duration = detailPlayer.getDuration();
            Random random = new Random();
            List<DanmakuBean> validList = new ArrayList<>();

            for (DanmakuBean bean : danmakuBeanList) {
                if (bean.getStart_time() < 0) {
                    if (duration <= 0) {
                        continue;
                    }
                    // nextInt's upper bound is exclusive. The offset is in milliseconds and is
                    // divided by 1000 to give seconds.
                    final float time = (float) random.nextInt(duration) / 1000;
                    bean.setStart_time(time);
                }
                validList.add(bean);
            }

            mDanmakuHelper.addDanmuList(validList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first media item's id as the danmaku key. The untyped response is cast to a
     * FeedResponse of DanmakuBean list. Request errors are ignored and leave the overlay
     * unchanged.
     */
    private void reqDanmaku() {
        String post_id = mPostBean.getMedias().get(0).getId();
        HttpManager.getInstance().createApi(MediaService.class)
                .getDanmaku(post_id)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        FeedResponse<List<DanmakuBean>> resp = (FeedResponse<List<DanmakuBean>>) response;
                        List<DanmakuBean> danmakuBeanList = resp.data;
                        addDanmakuList(danmakuBeanList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewer_video;
    }
    public NBSTraceUnit _nbs_trace;
    @Override
    protected void onCreate(Bundle arg0) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(arg0);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
