package com.zhihu.media.videoedit.callback;

/**
 * Stand-in for the ZVE video engine's playback callback (engine not served by any registry).
 * state 1 in notifyStreamTimeChanged means playing.
 */
public interface IZvePlaybackListener {
    void notifyStreamTimeChanged(long streamTime, int state);

    void notifyPlaybackStopped();

    void notifyPlaybackEOF();
}
