/** Stand-in for the Zhihu sign-in SDK (not served by any registry): keeps the app-sign-in listener; the app way needs the Zhihu app installed. */
package com.zhihu.android.pages.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zhihu.android.auth.AuthListener;

public class AppAuthHelper {
    private static AuthListener sAppAuthListener;

    public static void setAppAuthListener(AuthListener listener) {
        sAppAuthListener = listener;
    }

    public static AuthListener getAppAuthListener() {
        return sAppAuthListener;
    }

    /** Whether the Zhihu app (release or alpha) is installed. */
    public static boolean isMainAppSupported(Context context) {
        for (String pkg : new String[]{"com.zhihu.android", "com.zhihu.android.alpha"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
