package com.quavitor.chao.widget.title.style;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.quavitor.chao.R;

/**
 * The look of a TitleBar: the light default, white with dark text and a thin divider.
 * Subclasses such as TitleBarNightStyle override single parts.
 */
public class BaseTitleBarStyle {

    private final Context mContext;

    public BaseTitleBarStyle(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    public Drawable getBackground() {
        return new ColorDrawable(0xffffffff);
    }

    /**
     * Shown on the left view when the bar is created; setLeftIcon replaces it.
     */
    public Drawable getBackIcon() {
        return getDrawable(R.drawable.back_nav);
    }

    public int getTitleColor() {
        return 0xff333333;
    }

    public int getLeftColor() {
        return 0xff666666;
    }

    /**
     * Null keeps the left view without a background.
     */
    public Drawable getLeftBackground() {
        return null;
    }

    public int getRightColor() {
        return 0xff666666;
    }

    public Drawable getRightBackground() {
        return null;
    }

    public Drawable getLineDrawable() {
        return new ColorDrawable(0xffeceff2);
    }

    public boolean isLineVisible() {
        return true;
    }

    /**
     * Height of the bottom divider in pixels.
     */
    public int getLineSize() {
        return 1;
    }
}
