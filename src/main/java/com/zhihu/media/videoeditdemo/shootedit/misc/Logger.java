package com.zhihu.media.videoeditdemo.shootedit.misc;

import android.util.Log;

/**
 * Log front used by the shooting and editing screens. Everything goes to logcat under the
 * caller's tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
