/**
 * Stand-in for the Zhihu sign-in SDK (not served by any registry): opens the sign-in page of the app (AppAuthActivity) or of
 * the web (OauthWebActivity); those pages report the outcome to the listener BaseAuth registered.
 */
package com.zhihu.android.auth;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.android.pages.app.AppAuthActivity;
import com.zhihu.android.pages.web.OauthWebActivity;

public class AuthHelper extends BaseAuth {

    private static final AuthHelper INSTANCE = new AuthHelper();

    private AuthHelper() {
    }

    public static AuthHelper getInstance() {
        return INSTANCE;
    }

    @Override
    void openAppOauth(Activity activity) {
        activity.startActivity(new Intent(activity, AppAuthActivity.class));
    }

    @Override
    void webOauth(Activity activity) {
        activity.startActivity(new Intent(activity, OauthWebActivity.class));
    }
}
