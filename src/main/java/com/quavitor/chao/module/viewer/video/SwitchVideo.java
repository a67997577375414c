package com.quavitor.chao.module.viewer.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The video viewer's player. It can take over the video a list player was playing
 * (SwitchUtil.clonePlayState): playback goes on from the position that player had reached, and
 * that player is kept as the manager's last listener, to be handed back when the viewer closes.
 */
public class SwitchVideo extends StandardGSYVideoPlayer {

    /**
     * Where the taken-over video was, in milliseconds; positions count on from it.
     */
    private int mStartPosition;

    public SwitchVideo(Context context) {
        super(context);
    }

    public SwitchVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes over from the list player when it plays the same url; another url is left alone.
     */
    void cloneState(StandardGSYVideoPlayer from) {
        if (from == null || from == this || !TextUtils.equals(from.getUrl(), getUrl())) {
            return;
        }
        mStartPosition = from.isInPlayingState() ? from.getCurrentPositionWhenPlaying() : 0;
        setLooping(from.isLooping());
        getGSYVideoManager().setLastListener(from);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean changed = super.setUp(url, cacheWithPlay, title);
        if (changed) {
            mStartPosition = 0;
        }
        return changed;
    }

    @Override
    public int getCurrentPositionWhenPlaying() {
        return mStartPosition + super.getCurrentPositionWhenPlaying();
    }

    /**
     * The screen is gone: the player stops, so it reports no more progress.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInPlayingState()) {
            onCompletion();
        }
    }
}
