/*
 * An index strip that splits its height evenly among a copied list of letters and draws each
 * letter centred in its slice. A touch or slide is mapped from its y position to a slice. The
 * listener is told only when that slice differs from the last one reported, and lifting the finger
 * clears that memory. The next touch then reports its letter again, even if it is the same one.
 */
package com.quavitor.chao.widget.country;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of index letters. Touching or sliding over it reports the letter under the
 * finger, each time it changes.
 */
public class IndexBar extends View {

    /**
     * Gets the letter touched; called again only when the finger reaches another letter.
     */
    public interface IndexChangeListener {
        void indexChanged(String currentIndex);
    }

    private final List<String> mIndexs = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexChangeListener mListener;
    /**
     * Slice of the last letter reported during the current gesture, or -1 between gestures.
     */
    private int mCurrent = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setIndexsList(List<String> indexs) {
        mIndexs.clear();
        // A null list simply empties the bar. The list is copied, so later changes to the caller's
        // list do not reach the bar.
        if (indexs != null) {
            mIndexs.addAll(indexs);
        }
        mCurrent = -1;
        invalidate();
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        mListener = listener;
    }

    /**
     * Each letter gets an equal slice of the height and is drawn centred in it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexs.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / mIndexs.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centres the text box in the slice. For example, itemHeight 40 with top -30 and bottom 8
        // gives (40 - 8 + 30) / 2 = 31 below the slice top.
        float baselineOffset = (itemHeight - fm.bottom - fm.top) / 2;
        float x = getWidth() / 2f;
        for (int i = 0; i < mIndexs.size(); i++) {
            canvas.drawText(mIndexs.get(i), x, itemHeight * i + baselineOffset, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexs.isEmpty()) {
            // An empty bar leaves touches to the views underneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, height 260 with 26 letters and y = 105 gives 105 / 260 * 26 = 10.5,
                // truncated to slice 10.
                int index = (int) (event.getY() / getHeight() * mIndexs.size());
                // A finger slid above or below the strip gives a y outside the view, so the slice
                // is clamped to the first or the last letter.
                index = Math.max(0, Math.min(mIndexs.size() - 1, index));
                if (index != mCurrent) {
                    mCurrent = index;
                    if (mListener != null) {
                        mListener.indexChanged(mIndexs.get(index));
                    }
                }
                // Returning true for ACTION_DOWN claims the gesture, so the ACTION_MOVE events
                // that follow come to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = -1;
                return true;
            default:
                return true;
        }
    }
}
