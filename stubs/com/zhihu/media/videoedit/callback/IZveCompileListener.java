package com.zhihu.media.videoedit.callback;

/**
 * Stand-in for the ZVE video engine's compile callback (engine not served by any registry).
 */
public interface IZveCompileListener {
    void notifyCompileElapsedTime(float elapsedTime);

    void notifyCompileProgress(int progress);

    void notifyCompileFinished();

    void notifyCompileFailed();
}
