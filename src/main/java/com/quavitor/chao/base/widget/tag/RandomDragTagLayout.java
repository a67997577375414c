package com.quavitor.chao.base.widget.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An overlay that shows tags on an image or video. A tag is an anchor dot with a label beside
 * it, placed at a point given as fractions (0..1) of this layout's width and height.
 */
public class RandomDragTagLayout extends FrameLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int GAP_DP = 4;

    private boolean mTagsHidden;

    public RandomDragTagLayout(Context context) {
        super(context);
    }

    public RandomDragTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RandomDragTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds one tag.
     *
     * @param x             horizontal position, a fraction of the width
     * @param y             vertical position, a fraction of the height
     * @param leftDirection true puts the label left of the dot, false right of it
     * @param labelCentered true: x and y are the centre of the label; false: they are the dot
     * @param listener      runs when the tag is tapped; may be null
     * @param icon          shown in front of the name; may be null
     */
    public void addTagView(String name, float x, float y, boolean leftDirection, boolean labelCentered,
                           View.OnClickListener listener, Drawable icon) {
        Context context = getContext();
        TagView tag = new TagView(context, x, y, labelCentered);
        tag.setOrientation(LinearLayout.HORIZONTAL);
        tag.setGravity(Gravity.CENTER_VERTICAL);

        View dot = new View(context);
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.WHITE);
        dotShape.setStroke(dp2px(1), 0x66000000);
        dot.setBackground(dotShape);
        int dotSize = dp2px(DOT_SIZE_DP);

        TextView label = new TextView(context);
        label.setText(name);
        label.setSingleLine(true);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(dp2px(8), dp2px(3), dp2px(8), dp2px(3));
        GradientDrawable labelShape = new GradientDrawable();
        labelShape.setColor(0x99000000);
        labelShape.setCornerRadius(dp2px(12));
        label.setBackground(labelShape);
        if (icon != null) {
            int size = dp2px(14);
            icon.setBounds(0, 0, size, size);
            label.setCompoundDrawables(icon, null, null, null);
            label.setCompoundDrawablePadding(dp2px(3));
        }

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (leftDirection) {
            labelParams.rightMargin = dp2px(GAP_DP);
            tag.addView(label, labelParams);
            tag.addView(dot, dotParams);
        } else {
            labelParams.leftMargin = dp2px(GAP_DP);
            tag.addView(dot, dotParams);
            tag.addView(label, labelParams);
        }
        tag.mLabel = label;
        tag.mDot = dot;

        if (listener != null) {
            tag.setOnClickListener(listener);
        }
        tag.setVisibility(mTagsHidden ? INVISIBLE : VISIBLE);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hides all tags if they are shown, shows them if hidden. Tags added later follow.
     */
    public void toggleHideAllTag() {
        mTagsHidden = !mTagsHidden;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                child.setVisibility(mTagsHidden ? INVISIBLE : VISIBLE);
            }
        }
    }

    /**
     * Places each tag at its point, then moves it inside the layout if it would stick out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TagView)) {
                continue;
            }
            TagView tag = (TagView) child;
            int w = tag.getMeasuredWidth();
            int h = tag.getMeasuredHeight();
            float px = tag.mX * width;
            float py = tag.mY * height;
            // Offset of the reference point (label centre or dot centre) inside the tag.
            View ref = tag.mLabelCentered ? tag.mLabel : tag.mDot;
            float refX = ref.getLeft() + ref.getWidth() / 2f;
            int l = Math.round(px - refX);
            int t = Math.round(py - h / 2f);
            l = Math.max(0, Math.min(width - w, l));
            t = Math.max(0, Math.min(height - h, t));
            tag.layout(l, t, l + w, t + h);
        }
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * One tag: its dot and label, and where it belongs.
     */
    private static class TagView extends LinearLayout {

        final float mX;
        final float mY;
        final boolean mLabelCentered;
        View mLabel;
        View mDot;

        TagView(Context context, float x, float y, boolean labelCentered) {
            super(context);
            mX = x;
            mY = y;
            mLabelCentered = labelCentered;
        }
    }
}
