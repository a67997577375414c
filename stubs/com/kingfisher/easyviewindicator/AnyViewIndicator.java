/**
 * Stand-in for the EasyViewIndicator library (not served by any registry): a row of dots, one per
 * page, centred in the view, with the dot of the current page drawn opaque and the others faded.
 */
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnyViewIndicator extends View {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private final float mDotGap;
    private int mItemCount;
    private int mCurrentPosition;

    public AnyViewIndicator(Context context) {
        this(context, null);
    }

    public AnyViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnyViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 6 * density;
        mDotGap = 6 * density;
    }

    public void setItemCount(int count) {
        mItemCount = Math.max(0, count);
        if (mCurrentPosition >= mItemCount) {
            mCurrentPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    private float contentWidth() {
        return mItemCount <= 0 ? 0 : mItemCount * mDotSize + (mItemCount - 1) * mDotGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(contentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mDotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItemCount <= 0) {
            return;
        }
        float radius = mDotSize / 2;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (innerWidth - contentWidth()) / 2 + radius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < mItemCount; i++) {
            mPaint.setColor(i == mCurrentPosition ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, radius, mPaint);
            x += mDotSize + mDotGap;
        }
    }
}
