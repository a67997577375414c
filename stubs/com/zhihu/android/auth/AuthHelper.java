/**
 * Stand-in for the Zhihu sign-in SDK (not served by any registry): the Zhihu sign-in service is not there, so both the app
 * and the web sign-in report an error to the registered listener instead of opening a page.
 */
package com.zhihu.android.auth;

import android.app.Activity;

import com.zhihu.android.pages.app.AppAuthHelper;
import com.zhihu.android.pages.web.WebAuthHelper;

public class AuthHelper extends BaseAuth {

    private static final AuthHelper INSTANCE = new AuthHelper();

    private AuthHelper() {
    }

    public static AuthHelper getInstance() {
        return INSTANCE;
    }

    @Override
    void openAppOauth(Activity activity) {
        AuthListener listener = AppAuthHelper.getAppAuthListener();
        if (listener != null) {
            listener.onError(new Exception("知乎客户端不可用 (Zhihu app is not available)"));
        }
    }

    @Override
    void webOauth(Activity activity) {
        AuthListener listener = WebAuthHelper.getWebAuthListener();
        if (listener != null) {
            listener.onError(new Exception("知乎授权服务不可用 (Zhihu sign-in service is not available)"));
        }
    }
}
