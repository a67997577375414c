/*
 * Holds one authorization result: the access token, its expires-in value and, when set, provider
 * data. All three are mutable through setters, and toString joins them into one line of key:value
 * pairs.
 */
package com.zhihu.android.auth;

import com.zhihu.android.provider.ProviderData;

public class AuthData {

    private String mAccessToken;
    private long mExpiresIn;
    private ProviderData mProviderData;

    public AuthData(String accessToken, long expiresIn) {
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public ProviderData getProviderData() {
        return mProviderData;
    }

    public void setProviderData(ProviderData providerData) {
        mProviderData = providerData;
    }

    @Override
    public String toString() {
        // With no provider data the text keeps a trailing separator, e.g. token "abc" and 3600
        // give "access_token:abc, expires_in:3600, ".
        String sb = "access_token" + ":" + mAccessToken + ", " +
            "expires_in" + ":" + mExpiresIn + ", " +
            (mProviderData != null ? mProviderData.toString() : "");
        return sb;
    }
}
