/**
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): told the
 * playing position about once a second. progress and secProgress are percentages of the
 * duration (0 while it is unknown), currentPosition and duration are in milliseconds.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
