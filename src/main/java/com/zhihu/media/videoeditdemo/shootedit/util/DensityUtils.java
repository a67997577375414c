package com.zhihu.media.videoeditdemo.shootedit.util;

import android.content.Context;

/**
 * dp and px conversions by the display density of the given context.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    /**
     * Rounds to the nearest pixel, e.g. 5 dp at density 3 gives 15 px. Negative values round
     * towards minus infinity by the same half, so -60 dp gives -180 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) Math.floor(dpValue * scale + 0.5f);
    }

}
