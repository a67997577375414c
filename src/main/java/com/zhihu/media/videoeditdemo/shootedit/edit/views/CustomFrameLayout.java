/*
 * A FrameLayout whose measured width is whatever setWidth last stored, ignoring the parent's width
 * spec and its children, while the height takes the spec's size. super.onMeasure runs first so
 * children are still measured.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
    private int mWidth;

    public CustomFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet
            attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet
            attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the width. The caller must request layout for it to apply, and until then the
     * width is 0.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the result of super.onMeasure, so wrap_content or match_parent on the width
        // has no effect.
        setMeasuredDimension(mWidth, MeasureSpec.getSize(heightMeasureSpec));
    }
}
