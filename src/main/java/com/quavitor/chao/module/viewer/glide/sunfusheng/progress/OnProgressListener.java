package com.quavitor.chao.module.viewer.glide.sunfusheng.progress;

/**
 * Told on the main thread how far an image download has come.
 */
public interface OnProgressListener {

    /**
     * @param percent   0 to 100; 0 while the length is unknown
     * @param isDone    the whole body has been read
     */
    void onProgress(String url, long bytesRead, long totalBytes, int percent, boolean isDone);
}
