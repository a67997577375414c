/*
 * Draws a circular progress control entirely on the canvas. The constructor sets up four paints.
 * The setters change the progress, centre colour or text and request a redraw. onDraw builds the
 * centre fill, background ring, progress arc and centred text from the view's current size.
 * onMeasure asks for a 72 dp square, which the parent's measure spec may override.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round button with a progress ring: a filled centre, a ring that fills clockwise from the top by
 * the progress percent, and a text in the middle. The shoot button turns its centre transparent and
 * shows the seconds while recording; the preview screen shows the compile percent with it.
 */
public class RoundProgressbar extends View {
    private static final int DEFAULT_SIZE_DP = 72;
    private static final int DEFAULT_RING_WIDTH_DP = 4;
    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    /**
     * Full scale of the ring: the arc sweep is 360 * progress / MAX, so progress 25 sweeps 90
     * degrees, a quarter ring.
     */
    private static final int MAX = 100;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    private final RectF mArcRect = new RectF();

    private int mProgress;
    private String mText = "";

    public RoundProgressbar(Context context) {
        this(context, null);
    }

    public RoundProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring and the progress arc share this width, and onDraw reads it back from mRingPaint
        // to size both circles.
        float ringWidth = dp(DEFAULT_RING_WIDTH_DP);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mRingPaint.setColor(0x66FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(ringWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFFFF4A4A);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
    }

    /**
     * Progress in percent; values are clamped to 0..100.
     */
    public void setProgress(int progress) {
        int clamped = Math.max(0, Math.min(progress, MAX));
        // Redraws only when the clamped value changes; calling with 150 and then 120 clamps both
        // to 100, so the second call does nothing.
        if (clamped != mProgress) {
            mProgress = clamped;
            invalidate();
        }
    }

    public void setCenterColor(@ColorInt int color) {
        mCenterPaint.setColor(color);
        invalidate();
    }

    /**
     * Null is shown as no text.
     */
    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(DEFAULT_SIZE_DP);
        // resolveSize keeps the 72 dp size unless an exact spec, or a smaller at-most limit,
        // overrides it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ringWidth = mRingPaint.getStrokeWidth();
        // A stroke is centred on its radius, so taking off half the ring width keeps the ring
        // inside the view; a 72 dp view with a 4 dp ring gives a radius of 34 dp.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2f;
        // A view too small to hold the ring draws nothing at all.
        if (radius <= 0) {
            return;
        }
        // The centre stops a little inside the ring, so a transparent centre leaves just the ring.
        canvas.drawCircle(cx, cy, Math.max(0, radius - ringWidth), mCenterPaint);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        if (mProgress > 0) {
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starts at -90 degrees, the top, and sweeps clockwise; progress 0 draws no arc.
            canvas.drawArc(mArcRect, -90, 360f * mProgress / MAX, false, mProgressPaint);
        }
        if (!mText.isEmpty()) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // ascent is negative, so this moves the baseline down by half the text height,
            // centring the glyphs vertically on cy.
            float baseline = cy - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mText, cx, baseline, mTextPaint);
        }
    }

    /**
     * Converts dp to pixels as an unrounded float.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
