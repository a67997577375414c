package com.zhihu.media.videoeditdemo.shootedit.edit;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's legacy Paint measures text but answers 0 to ascent() and descent(), so a text
 * bitmap (BitmapUtils.createTextBitmap) would be 0 high; these report the same metrics as the
 * shadow's own getFontMetricsInt.
 */
@Implements(Paint.class)
public class FontMetricsShadowPaint extends ShadowPaint {

    @Implementation
    protected static float nAscent(long paintPtr) {
        return -28f;
    }

    @Implementation
    protected static float nDescent(long paintPtr) {
        return 7f;
    }
}
