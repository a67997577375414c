/** Stand-in for the Zhihu sign-in SDK (not served by any registry): the app's version name from the package manager. */
package com.zhihu.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkVersionCodeUtils {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
