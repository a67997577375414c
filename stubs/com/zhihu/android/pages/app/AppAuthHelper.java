/** Stand-in for the Zhihu sign-in SDK (not served by any registry): keeps the app-sign-in listener; the Zhihu app is reported as not there. */
package com.zhihu.android.pages.app;

import android.content.Context;

import com.zhihu.android.auth.AuthListener;

public class AppAuthHelper {
    private static AuthListener sAppAuthListener;

    public static void setAppAuthListener(AuthListener listener) {
        sAppAuthListener = listener;
    }

    public static AuthListener getAppAuthListener() {
        return sAppAuthListener;
    }

    public static boolean isMainAppSupported(Context context) {
        return false;
    }
}
