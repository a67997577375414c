/** Stand-in for EasyPhotos' cameralibrary (not served by any registry): screen size helpers. */
package com.huantansheng.cameralibrary.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * The current display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
