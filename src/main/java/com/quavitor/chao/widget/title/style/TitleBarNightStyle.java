/*
 * Supplies a dark title-bar look: a nearly opaque black background, a night variant of the back
 * icon, white text for the title and both side items, and no side backgrounds or divider line.
 * Every value is a fixed constant except the back icon, which is resolved through the inherited
 * getDrawable helper.
 */
package com.quavitor.chao.widget.title.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.quavitor.chao.R;

public class TitleBarNightStyle extends BaseTitleBarStyle {

    public TitleBarNightStyle(Context context) {
        super(context);
    }

    @Override
    public Drawable getBackground() {
        // The literal is ARGB: alpha 0xe6 (230 of 255, about 90% opaque) over pure black, so
        // content behind the bar shows through faintly.
        return new ColorDrawable(0xe6000000);
    }

    @Override
    public Drawable getBackIcon() {
        return getDrawable(R.drawable.ic_back_night);
    }

    @Override
    public int getTitleColor() {
        return Color.WHITE;
    }

    @Override
    public int getLeftColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getLeftBackground() {
        return null;
    }

    @Override
    public int getRightColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getRightBackground() {
        return null;
    }

    @Override
    public Drawable getLineDrawable() {
        return null;
    }

    @Override
    public boolean isLineVisible() {
        return false;
    }

    @Override
    public int getLineSize() {
        return 0;
    }
}
