package com.zhihu.media.videoedit.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for the ZVE video engine's camera capture callback (engine not served by any registry).
 */
public interface IZveCaptureListener {
    void notifyCapturePreviewStarted(int cameraIndex);

    void notifyCaptureRecordingStarted(int cameraIndex);

    void notifyCaptureRecordingDuration(int cameraIndex, long durationInMillis);

    void notifyCaptureRecordingFinished(int cameraIndex);

    void notifyCaptureRecordingError(int cameraIndex);

    void notifyCaptureStopped(int cameraIndex);

    void notifyCaptureAutoFocusComplete(int cameraIndex, boolean result);

    void notifyCaptureTakePictureFinished(int cameraIndex, String absolutePath);

    void notifyCaptureTakePictureFinishedForBitmap(int cameraIndex, Bitmap bitmap);

    void notifyCaptureError(int cameraIndex, int error);
}
