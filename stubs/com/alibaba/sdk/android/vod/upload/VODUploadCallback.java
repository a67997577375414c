/**
 * Stand-in for the Aliyun VOD upload SDK (not served by any registry): what VODUploadClientImpl
 * reports, on its upload thread. This client neither retries nor checks the token's expiry, so it
 * calls onUploadStarted, onUploadProgress and onUploadSucceed or onUploadFailed only.
 */
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public abstract class VODUploadCallback {

    public void onUploadSucceed(UploadFileInfo info) {
    }

    /**
     * @param code    the HTTP status, or a word when no answer came (e.g. NetworkError)
     * @param message never null
     */
    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
    }

    public void onUploadRetry(String code, String message) {
    }

    public void onUploadRetryResume() {
    }

    public void onUploadStarted(UploadFileInfo uploadFileInfo) {
    }

    public void onUploadTokenExpired() {
    }
}
