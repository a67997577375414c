/*
 * Reads a platform dimen by name in pixels, and resolves a theme attribute to either its color
 * data or its drawable.
 */
package com.zhihu.media.videoeditdemo.shootedit.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.util.TypedValue;

public class ResourcesUtils {

    public static int getInternalDimensionPixelSize(Resources resources, String key) {
        int result = 0;
        int resourceId = resources.getIdentifier(key, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so an unknown key yields 0.
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getColorByAttr(Context context, @AttrRes int resId) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows references, so data holds the final value rather than a reference
        // id.
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.data;
    }

    public static Drawable getDrawableByAttr(Context context, @AttrRes int resId) {
        final TypedArray a = context.obtainStyledAttributes(new int[]{resId});
        Drawable drawable = a.getDrawable(0);
        // The drawable is read before recycle, since the TypedArray must not be used afterwards.
        a.recycle();
        return drawable;
    }

}
