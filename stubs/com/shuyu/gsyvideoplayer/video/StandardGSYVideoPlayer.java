/**
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): a video
 * player view with no decoder. It shows its thumb view (the cover), on a black background, under
 * the subclass's layout (getLayoutId), and keeps the state a real player would have: url, list
 * position, looping, preparing/playing/paused, and the time spent playing as its position. The
 * callbacks and the progress listener (once a second) are told as the state changes. Starting a
 * player releases the one GSYVideoManager was driving; it can be copied into a full-window player.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL = 1000;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData;
    protected boolean mLooping;
    protected int mPlayPosition = -1;
    protected boolean mIsTouchWiget = true;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected FrameLayout mThumbImageViewLayout;
    protected View mThumbImageView;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mPlayedMillis;
    private long mPlayingSince;
    private boolean mPauseBeforePrepared;
    private StandardGSYVideoPlayer mFullWindowPlayer;
    private StandardGSYVideoPlayer mFullWindowFrom;

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                onPreparedDone();
            }
        }
    };

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                reportProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
    }

    /**
     * A layout a subclass lays over the video; 0 for none.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * The view shown as the video's picture, e.g. an ImageView with the cover.
     */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    /**
     * Like setUp; the player is made only when playback starts, which without a decoder is the same.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    private boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (isInPlayingState() && TextUtils.equals(url, mUrl)) {
            return false;
        }
        if (isInPlayingState()) {
            release();
        }
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        mPlayedMillis = 0;
        return true;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /**
     * The list position set with setPlayPosition, -1 when none.
     */
    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    /**
     * Whether touch gestures over the video (seek, volume, brightness) are on.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /**
     * The full-window copy while there is one, else this player.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return mFullWindowPlayer != null ? mFullWindowPlayer : this;
    }

    /**
     * Nothing is drawn to a surface here, so there is nothing to attach.
     */
    public void setSurfaceToPlay() {
    }

    /**
     * Starts playing from the beginning: the player GSYVideoManager was driving is released and
     * this one prepares, then plays.
     */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            mCurrentState = CURRENT_STATE_ERROR;
            return;
        }
        GSYVideoManager manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        mHandler.removeCallbacks(mProgressTick);
        mPlayedMillis = 0;
        mPauseBeforePrepared = false;
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        mHandler.post(mPrepared);
    }

    /**
     * Plays now: resumes a paused player, starts one that has not started.
     */
    public void startAfterPrepared() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = false;
        } else if (mCurrentState != CURRENT_STATE_PLAYING) {
            startPlayLogic();
        }
    }

    private void onPreparedDone() {
        mCurrentState = CURRENT_STATE_PLAYING;
        mPlayingSince = SystemClock.uptimeMillis();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        } else {
            mHandler.post(mProgressTick);
        }
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPlayedMillis = getCurrentPositionWhenPlaying();
            mCurrentState = CURRENT_STATE_PAUSE;
            mHandler.removeCallbacks(mProgressTick);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * Goes on from where it was paused; there is no decoder to seek, so seek changes nothing.
     */
    @Override
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = false;
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
            mPlayingSince = SystemClock.uptimeMillis();
            mHandler.post(mProgressTick);
        }
    }

    @Override
    public void onCompletion() {
        boolean wasActive = isInPlayingState();
        mHandler.removeCallbacks(mPrepared);
        mHandler.removeCallbacks(mProgressTick);
        mCurrentState = CURRENT_STATE_NORMAL;
        mPlayedMillis = 0;
        mPauseBeforePrepared = false;
        if (wasActive && mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mUrl, mTitle, this);
        }
    }

    /**
     * Stops this player; GSYVideoManager forgets it if it was driving it.
     */
    public void release() {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setListener(null);
        }
        onCompletion();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Preparing, playing or paused.
     */
    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE;
    }

    /**
     * Milliseconds played since the start.
     */
    public int getCurrentPositionWhenPlaying() {
        long played = mPlayedMillis;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            played += SystemClock.uptimeMillis() - mPlayingSince;
        }
        return (int) played;
    }

    /**
     * The video's length in milliseconds; 0, as nothing is decoded to learn it.
     */
    public int getDuration() {
        return 0;
    }

    private void reportProgress() {
        if (mGSYVideoProgressListener == null) {
            return;
        }
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        mGSYVideoProgressListener.onProgress(progress, 0, position, duration);
    }

    /**
     * Lays a copy of this player (same class, made with its Context constructor) over the whole
     * activity content; the copy takes over the state and GSYVideoManager, this player is kept
     * as the manager's lastListener. GSYVideoManager.backFromWindowFull closes it.
     *
     * @param actionBar whether the activity shows an action bar; nothing here depends on it
     * @param statusBar whether the activity shows the status bar; nothing here depends on it
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.findActivity(context);
        if (activity == null || mFullWindowPlayer != null) {
            return mFullWindowPlayer;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context) constructor", e);
        }
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        full.takeStateFrom(this);
        full.mFullWindowFrom = this;
        mHandler.removeCallbacks(mProgressTick);
        mHandler.removeCallbacks(mPrepared);
        mFullWindowPlayer = full;
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        full.continueState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
        return full;
    }

    /**
     * Closes this full-window player and hands its state back to the player it was copied from.
     */
    public void clearFullscreen() {
        StandardGSYVideoPlayer origin = mFullWindowFrom;
        mHandler.removeCallbacks(mProgressTick);
        mHandler.removeCallbacks(mPrepared);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (origin == null) {
            return;
        }
        origin.takeStateFrom(this);
        origin.mFullWindowPlayer = null;
        mFullWindowFrom = null;
        getGSYVideoManager().setListener(origin);
        getGSYVideoManager().setLastListener(null);
        origin.continueState();
        if (origin.mVideoAllCallBack != null) {
            origin.mVideoAllCallBack.onQuitFullscreen(origin.mUrl, origin.mTitle, origin);
        }
    }

    /**
     * Goes on preparing or playing after taking over another player's state.
     */
    private void continueState() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mHandler.post(mProgressTick);
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mHandler.post(mPrepared);
        }
    }

    private void takeStateFrom(StandardGSYVideoPlayer other) {
        mUrl = other.mUrl;
        mTitle = other.mTitle;
        mCache = other.mCache;
        mCachePath = other.mCachePath;
        mMapHeadData = other.mMapHeadData;
        mLooping = other.mLooping;
        mPlayPosition = other.mPlayPosition;
        mIsTouchWiget = other.mIsTouchWiget;
        mVideoAllCallBack = other.mVideoAllCallBack;
        mGSYVideoProgressListener = other.mGSYVideoProgressListener;
        mCurrentState = other.mCurrentState;
        mPlayedMillis = other.getCurrentPositionWhenPlaying();
        mPlayingSince = SystemClock.uptimeMillis();
        mPauseBeforePrepared = other.mPauseBeforePrepared;
    }
}
