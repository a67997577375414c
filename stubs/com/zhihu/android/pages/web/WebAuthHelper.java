/** Stand-in for the Zhihu sign-in SDK (not served by any registry): keeps the web-sign-in listener. */
package com.zhihu.android.pages.web;

import com.zhihu.android.auth.AuthListener;

public class WebAuthHelper {
    private static AuthListener sWebAuthListener;

    public static void setWebAuthListener(AuthListener listener) {
        sWebAuthListener = listener;
    }

    public static AuthListener getWebAuthListener() {
        return sWebAuthListener;
    }
}
