package com.quavitor.chao.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most three lines with a "展开" toggle under it when it is longer; the toggle
 * switches between the full text and three lines ("收起"). The expanded state is kept per list
 * position, so a recycled row shows its own item's state.
 */
public class MoreTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private TextView mContentText;
    private TextView mMoreText;

    private final SparseBooleanArray mExpanded = new SparseBooleanArray();
    private int mPosition;

    /**
     * Width the line count was measured for; -1 forces a new count.
     */
    private int mCountedWidth = -1;

    public MoreTextView(Context context) {
        super(context);
        init(context);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContentText = new TextView(context);
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentText.setTextColor(0xff333333);
        mContentText.setEllipsize(TextUtils.TruncateAt.END);
        addView(mContentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMoreText = new TextView(context);
        mMoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMoreText.setTextColor(Color.parseColor("#999999"));
        mMoreText.setVisibility(GONE);
        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded.put(mPosition, !mExpanded.get(mPosition));
                applyState();
            }
        });
        addView(mMoreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The view holding the text itself, for settings such as the movement method.
     */
    public TextView getmContentText() {
        return mContentText;
    }

    /**
     * position is the list position of the item, the key for its expanded state.
     */
    public void setText(CharSequence text, int position) {
        mPosition = position;
        mContentText.setText(text);
        mCountedWidth = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - mContentText.getPaddingLeft() - mContentText.getPaddingRight();
        if (width > 0 && width != mCountedWidth) {
            mCountedWidth = width;
            applyState();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyState() {
        boolean longText = mCountedWidth > 0 && countLines(mCountedWidth) > COLLAPSED_LINES;
        if (!longText) {
            mContentText.setMaxLines(Integer.MAX_VALUE);
            mMoreText.setVisibility(GONE);
            return;
        }
        boolean expanded = mExpanded.get(mPosition);
        mContentText.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mMoreText.setText(expanded ? "收起" : "展开");
        mMoreText.setVisibility(VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private int countLines(int width) {
        CharSequence text = mContentText.getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, mContentText.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, mContentText.getLineSpacingMultiplier(),
                mContentText.getLineSpacingExtra(), mContentText.getIncludeFontPadding());
        return layout.getLineCount();
    }
}
