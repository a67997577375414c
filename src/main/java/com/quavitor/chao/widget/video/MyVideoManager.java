/*
 * Coordinates list video playback on top of GSYVideoManager's global player state. One lazily
 * created instance remembers the last player it started and forwards pause, resume, release,
 * back-press and mute calls to the library. addPlayer creates or reuses an EmptyControlVideo
 * cached as a container's tag and sets it up to loop and mute itself once prepared. doOnListPlay
 * then scans the visible rows and plays the first video wrapper that is more than half on screen,
 * pausing and releasing everything if none plays. showPin shows only the Lottie badges whose tag
 * matches their row's adapter position.
 */
package com.quavitor.chao.widget.video;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavitor.chao.R;
import com.quavitor.chao.base.util.ViewUtil;
import com.quavitor.chao.module.viewer.video.SwitchUtil;
import com.quavitor.chao.widget.video.gsy.EmptyControlVideo;

public class MyVideoManager {

    private StandardGSYVideoPlayer mCurPlayer;
    /**
     * Starts at -1 until playSingle copies the play position from the player it handles.
     */
    private int mPlayPosition = -1;

    private MuteCallback mMuteCallback;

    public interface MuteCallback {
        void onMute(boolean isMute, View view);
    }

    /**
     * volatile is required by the double-checked locking below, so another thread cannot see a
     * reference to a partly constructed instance.
     */
    private static volatile MyVideoManager mInstance;

    private MyVideoManager() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static MyVideoManager getInstance() {
        if (mInstance == null) {
            synchronized (MyVideoManager.class) {
                if (mInstance == null) {
                    mInstance = new MyVideoManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        // The show type is a static, library-wide setting, so it applies to every player rather
        // than to a single one.
        setScreenFill();
    }

    /**
     * 普通模式
     */
    public void setScreenDefault() {
        GSYVideoType.setShowType(0);
    }

    /**
     * 全屏裁剪模式
     */
    public void setScreenFill() {
        GSYVideoType.setShowType(4);
    }

    /**
     * Returns false only for null; any other argument is cast to StandardGSYVideoPlayer and yields
     * true, whether the player was already playing, was resumed from pause or was started fresh.
     */
    public boolean playSingle(Object player) {
        if (player == null) return false;
        mCurPlayer = (StandardGSYVideoPlayer) player;
        mPlayPosition = mCurPlayer.getPlayPosition();
        // A player that is already playing is left alone, so repeated scroll passes do not restart
        // it.
        if (mCurPlayer.isInPlayingState() && mCurPlayer.getCurrentState() != StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {
            return true;
        }
        if (mCurPlayer.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PAUSE) {
            mCurPlayer.onVideoResume();
        } else {
            // 开始播放
            mCurPlayer.startPlayLogic();
        }
        return true;
    }


    public boolean pause(Object player) {
        if (player == null) return false;
        ((StandardGSYVideoPlayer) player).onVideoPause();
        return true;
    }

    /**
     * Static flag: while it is true, pauseAll returns without pausing anything.
     */
    public static boolean isViewerComing = false;

    public void pauseAll() {
        if (isViewerComing) {
            return;
        }
        GSYVideoManager.onPause();
    }

    public void resume() {
        GSYVideoManager.onResume();
    }

    public void onDestroy() {
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * True means the library consumed the back press by leaving its full-screen window, so the
     * caller should skip its own back handling.
     */
    public boolean onBackPressed(Activity activity) {
        if (GSYVideoManager.backFromWindowFull(activity)) {
            return true;
        }
        return false;
    }

    public boolean isMute() {
        return GSYVideoManager.instance().isNeedMute();
    }

    /**
     * Flips the global mute flag and then reports the new value with the given view, so the
     * callback sees the state after the flip.
     */
    public void toggleMute(View view) {
        GSYVideoManager.instance().setNeedMute(!GSYVideoManager.instance().isNeedMute());
        if (mMuteCallback != null) {
            mMuteCallback.onMute(GSYVideoManager.instance().isNeedMute(), view);
        }
    }

    public void setMuteCallback(MuteCallback muteCallback) {
        this.mMuteCallback = muteCallback;
    }

    public void muteAll() {
        GSYVideoManager.instance().setNeedMute(true);
    }

    public void restoreMute() {
        GSYVideoManager.instance().setNeedMute(false);
    }

    /**
     * The container's tag caches its player. The first call adds a match-parent EmptyControlVideo
     * and tags the container with it; later calls reconfigure that same player instead of stacking
     * new views.
     */
    public void addPlayer(String url, String coverUrl, int position, ViewGroup viewGroup, GSYVideoProgressListener progressListener) {
        if (viewGroup.getTag() instanceof StandardGSYVideoPlayer) {
            configPlayer(url, coverUrl, position, (EmptyControlVideo) viewGroup.getTag(), progressListener);
        } else {
            EmptyControlVideo playView = new EmptyControlVideo(viewGroup.getContext());
            viewGroup.addView(playView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.setTag(playView);
            configPlayer(url, coverUrl, position, playView, progressListener);
        }
    }

    /**
     * Setup runs before startPlayLogic: cover, player options, lazy URL setup, list position,
     * looping, callbacks and progress listener. The cover is loaded again after start.
     */
    private void configPlayer(String url, String coverUrl, int position, EmptyControlVideo playView, GSYVideoProgressListener progressListener) {
        playView.loadCoverImage(coverUrl, -1);
        SwitchUtil.optionPlayer(playView, url, true, "");
        playView.setUpLazy(url, true, null, null, "");
        //设置播放位置
        playView.setPlayPosition(position);
        //循环
        playView.setLooping(true);
        playView.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Mute is a single global flag, so each newly prepared video silences every
                // player, not just this one.
                muteAll();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

                // Completion clears the same global flag, turning sound back on for all players.
                restoreMute();
            }
        });
        playView.setGSYVideoProgressListener(progressListener);
        playView.startPlayLogic();

        playView.loadCoverImage(coverUrl, -1);

    }

    public void doOnListPlay(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            boolean isContentPlay = false;

            // The count is last minus first plus one; for example, first 3 and last 5 give three
            // passes over child indexes 0 to 2. getChildAt takes layout child indexes, not adapter
            // positions.
            for (int i = 0; i < lastVisibleItemPosition - firstVisibleItemPosition + 1; i++) {
                View child = linearLayoutManager.getChildAt(i);
                if (child == null) {
                    continue;
                }
                MyVideoWrapper contentViewer = child.findViewById(R.id.vv);
                if (contentViewer != null) {
                    int visibilityPercents = ViewUtil.getVisibilityPercents(contentViewer);
                    // Strictly greater than 50, so a video exactly half visible is not played.
                    if (visibilityPercents > 50) {
                        isContentPlay = MyVideoManager.getInstance().playSingle(contentViewer.getTag());
                        // Stopping at the first success means at most one video is started per
                        // pass, the topmost qualifying one.
                        if (isContentPlay) {
                            break;
                        }
                    }
                }
            }
            // Reached only when no row had a wrapper above 50% visibility with a non-null tag,
            // since playSingle fails only on null. All playback is then paused and released.
            if (!isContentPlay) {
                MyVideoManager.getInstance().pauseAll();
                GSYVideoManager.releaseAllVideos();
            }
        }
    }

    public void showPin(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            for (int i = 0; i < lastVisibleItemPosition - firstVisibleItemPosition + 1; i++) {
                View child = linearLayoutManager.getChildAt(i);
                // Adapter position of this row, derived by offsetting the child index from the
                // first visible position.
                int position = i + firstVisibleItemPosition;

                if (child == null) {
                    continue;
                }
                ViewGroup cardView = child.findViewById(R.id.cardView);
                if (cardView == null) {
                    continue;
                }
                for (int j = 0; j < cardView.getChildCount(); j++) {
                    View childAt = cardView.getChildAt(j);
                    try {
                        if (childAt instanceof LottieAnimationView && childAt.getTag() != null) {
                            // A non-Integer tag throws ClassCastException here; the catch below
                            // prints it and moves on to the next child.
                            Integer tag = (Integer) childAt.getTag();
                            // The Integer is unboxed, so this compares values rather than
                            // references.
                            if (tag == position) {
                                childAt.setVisibility(View.VISIBLE);
                                // The animation starts only when it is not already running, so
                                // repeated calls do not restart it.
                                if (!((LottieAnimationView) childAt).isAnimating()) {
                                    ((LottieAnimationView) childAt).playAnimation();
                                }
                            } else {
                                childAt.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
