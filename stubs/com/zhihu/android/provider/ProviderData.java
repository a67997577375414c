/** Stand-in for the Zhihu sign-in SDK (not served by any registry): the Zhihu app's account with its refresh token (plain data). */
package com.zhihu.android.provider;

public class ProviderData extends ProviderDataSimple {
    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refreshToken) {
        refresh_token = refreshToken;
    }

    @Override
    public String toString() {
        return super.toString() + ", refresh_token:" + refresh_token;
    }
}
