/**
 * Stand-in for the Tencent Bugly crash-report SDK (proprietary, not served by any registry): nothing is uploaded;
 * caught exceptions go to the log and the user id is kept.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile String userId;

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (user " + userId + ")", throwable);
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
