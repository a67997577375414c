/** Stand-in for the Umeng analytics SDK (proprietary, not served by any registry): page hooks do nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
