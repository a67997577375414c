/*
 * A FrameLayout that adds its own IndexBar, 24dp wide, at the right end and vertically centred. It
 * then shrinks the bar's height to a set share of its own measured height. The bar is reached
 * through getIndexBar to give it letters and a listener.
 */
package com.quavitor.chao.widget.country;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Holds an IndexBar at its right edge, vertically centred and as tall as a share of this
 * layout's height.
 */
public class IndexLayout extends FrameLayout {

    private static final int BAR_WIDTH_DP = 24;

    private IndexBar mIndexBar;
    private float mHeightRatio = 1f;

    public IndexLayout(Context context) {
        super(context);
        init(context);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mIndexBar = new IndexBar(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH_DP,
                getResources().getDisplayMetrics());
        // Gravity END together with CENTER_VERTICAL puts the bar at the right and keeps it in the
        // middle once onMeasure makes it shorter than the layout.
        addView(mIndexBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public IndexBar getIndexBar() {
        return mIndexBar;
    }

    /**
     * ratio is the bar's height as a share of this layout's, e.g. 0.9 for 90%.
     */
    public void setIndexBarHeightRatio(float ratio) {
        mHeightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass first measures the bar at full height because of MATCH_PARENT. It is
        // then measured again with its width kept and its height scaled. For example, 800 px at a
        // ratio of 0.9 gives a 720 px bar.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int barHeight = (int) (getMeasuredHeight() * mHeightRatio);
        mIndexBar.measure(MeasureSpec.makeMeasureSpec(mIndexBar.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }
}
