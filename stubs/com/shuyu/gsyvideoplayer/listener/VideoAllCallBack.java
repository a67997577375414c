/**
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): the events
 * of one player. url is the player's url; objects are its title and the player itself.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /**
     * Playback was asked for and the player is preparing.
     */
    void onStartPrepared(String url, Object... objects);

    /**
     * The player is ready and playing.
     */
    void onPrepared(String url, Object... objects);

    /**
     * Playback reached the end by itself.
     */
    void onAutoComplete(String url, Object... objects);

    /**
     * The player was released.
     */
    void onComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
