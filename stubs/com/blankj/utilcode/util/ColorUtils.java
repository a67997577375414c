/** Stand-in for AndroidUtilCode's ColorUtils: color resources and color strings to ints. */
package com.blankj.utilcode.util;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(Utils.getApp(), colorRes);
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a color name; throws IllegalArgumentException otherwise.
     */
    public static int string2Int(String colorString) {
        return Color.parseColor(colorString);
    }
}
