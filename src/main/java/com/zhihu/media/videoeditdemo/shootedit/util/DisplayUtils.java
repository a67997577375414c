package com.zhihu.media.videoeditdemo.shootedit.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Display measures of the given context.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dpToPixel(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

}
