/** Stand-in for the Aliyun VOD upload SDK (not served by any registry): what travels with an uploaded file. */
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String userData;

    /**
     * Free text sent with the file (as the x-oss-meta-user-data header, URL-encoded).
     */
    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
