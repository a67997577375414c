package com.quavitor.chao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A frosted layer over the views behind it. It does not blur: it draws a translucent overlay
 * colour over its whole area, which dims and softens what lies underneath.
 */
public class RealtimeBlurView extends View {

    /**
     * White at about 67% opacity.
     */
    private int mOverlayColor = 0xaaffffff;

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        if (mOverlayColor != color) {
            mOverlayColor = color;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mOverlayColor);
    }
}
