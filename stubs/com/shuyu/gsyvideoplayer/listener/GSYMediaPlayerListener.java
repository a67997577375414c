/**
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): what
 * GSYVideoManager asks of the player it currently drives.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {

    void onVideoPause();

    void onVideoResume();

    void onVideoResume(boolean seek);

    /**
     * The manager lets go of this player: it stops and goes back to its normal state.
     */
    void onCompletion();
}
