/*
 * Draws a horizontally scrollable audio waveform. Each AudioWave becomes one rounded bar whose
 * vertical extent comes from its amplitude pair. Bars sit left to right at a fixed spacing after a
 * leading blank stretch nearly one display wide. Each bar is coloured by whether the playback
 * position passed to update has reached its timestamp. setAudioWaveList replaces the data and
 * triggers a new measure, and finger drags scroll the view. Bar size, spacing and colours are read
 * once from styled attributes.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.zhihu.media.videoeditdemo.shootedit.R;

import java.util.ArrayList;
import java.util.List;

public class AudioWareView extends HorizontalScrollView {

    private static final String TAG = "AudioWareView";

    /**
     * The three defaults are used as raw pixels when the attribute is absent, because getDimension
     * returns the default unconverted.
     */
    private static final int DEFAULT_WAVE_WIDTH = 5;

    private static final int DEFAULT_WAVE_DISTANCE = 50;

    private static final int DEFAULT_WAVE_MAX_HEIGHT = 60;

    /**
     * The view owns this list, but getAudioWaveList hands out the live instance, so outside edits
     * show up on the next draw.
     */
    private List<AudioWave> mAudioWaveList = new ArrayList<>();

    private float mWaveWidth;

    private int mWaveDistance;

    private float mWaveMaxHeight;

    private int mReachedWaveColor;

    private int mUnreachedWaveColor;

    private Paint mPaint;

    private RectF mDrawRect;

    /**
     * Last size from onSizeChanged; onTouchEvent uses mWidth to limit scrolling.
     */
    private int mWidth;

    private int mHeight;

    private int mPaddingStart;

    private int mPaddingEnd;

    private int mLastX;

    public AudioWareView(Context context) {
        super(context);
        init(context, null);
    }

    public AudioWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioWareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AudioWareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        mPaddingStart = (int) (getDisplay().getWidth() - mWaveWidth);
        mPaddingEnd = mPaddingStart;
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = mPaddingStart + mPaddingEnd;
            if (mAudioWaveList.size() > 0) {
                int contentSize = (int) (mAudioWaveList.size() * mWaveWidth + (mAudioWaveList
                        .size() - 1) * mWaveDistance);
                widthSize += contentSize;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = (int) mWaveMaxHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the vertical centre, so amplitudes become offsets above or below the
        // middle line.
        canvas.translate(0, mHeight / 2);
        int curX = mPaddingStart;
        for (AudioWave wave : mAudioWaveList) {
            // Edges sit at amplitude times half the maximum height. Example: max height 60, max
            // 0.8 and min -0.6 give 24 and -18.
            mDrawRect.set(curX, (float) (wave.maxAmplitude * mWaveMaxHeight /
                            2), curX + mWaveWidth,
                    (float) (wave.minAmplitude * mWaveMaxHeight / 2));
            if (wave.reached) {
                mPaint.setColor(mReachedWaveColor);
            } else {
                mPaint.setColor(mUnreachedWaveColor);
            }
            canvas.drawRoundRect(mDrawRect, mWaveWidth / 2, mWaveWidth / 2, mPaint);
            // curX is an int, so this compound assignment truncates each step and drops any
            // fractional bar width or spacing.
            curX += mWaveWidth + mWaveDistance;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onTouchEvent: " + ev.getAction() + ", pos x: " + ev.getX());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is the finger's leftward travel since the previous event. The scroll range
                // ends at the view width minus the display width, and mLastX is refreshed
                // afterwards so deltas never add up twice.
                overScrollBy(mLastX - (int) ev.getX(), 0, getScrollX(), 0, mWidth - getDisplay().getWidth(), 0, 0, 0, true);
                mLastX = (int) ev.getX();
                invalidate();
                break;
            default:
                break;
        }
        // Consumes every event, so HorizontalScrollView's own drag and fling handling never runs.
        // Scrolling comes only from the overScrollBy above: the view holds no child, so scrollTo
        // would ignore it. It stops when the last bar reaches the display's left edge.
        return true;
    }

    /**
     * Copies the waves and requests layout, since the measured width depends on the wave count.
     */
    public void setAudioWaveList(List<AudioWave> waves) {
        mAudioWaveList.clear();
        mAudioWaveList.addAll(waves);
        requestLayout();
    }

    /**
     * Recomputes every wave on each call, so seeking backwards turns bars back to the unreached
     * colour. A wave counts as reached when pos equals its timestamp.
     */
    public void update(long pos) {
        for (AudioWave wave : mAudioWaveList) {
            if (pos >= wave.timestamp) {
                wave.reached = true;
            } else {
                wave.reached = false;
            }
        }
        invalidate();
    }

    public float getWaveWidth() {
        return mWaveWidth;
    }

    public float getWaveMaxHeight() {
        return mWaveMaxHeight;
    }

    public int getWaveDistance() {
        return mWaveDistance;
    }

    public int getPaddingStart() {
        return mPaddingStart;
    }

    public int getPaddingEnd() {
        return mPaddingEnd;
    }

    public int getReachedWaveColor() {
        return mReachedWaveColor;
    }

    public int getUnreachedWaveColor() {
        return mUnreachedWaveColor;
    }

    private void init(Context ctx, AttributeSet attrs) {
        // Dimension attributes come back already converted to pixels. The TypedArray is recycled
        // once all values are read.
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.AudioWareView);
        mWaveDistance = (int) typedArray.getDimension(R.styleable.AudioWareView_waveDistance,
                DEFAULT_WAVE_DISTANCE);
        mReachedWaveColor = typedArray.getColor(R.styleable.AudioWareView_waveReachedColor, Color.RED);
        mUnreachedWaveColor = typedArray.getColor(R.styleable.AudioWareView_waveUnreachedColor, Color.WHITE);
        mWaveWidth = typedArray.getDimension(R.styleable.AudioWareView_waveWidth,
                DEFAULT_WAVE_WIDTH);
        mWaveMaxHeight = typedArray.getDimension(R.styleable.AudioWareView_waveMaxHeight,
                DEFAULT_WAVE_MAX_HEIGHT);
        typedArray.recycle();
        mPaint = new Paint();
        mDrawRect = new RectF();
    }

    public List<AudioWave> getAudioWaveList() {
        return mAudioWaveList;
    }

    /**
     * One bar of the waveform. reached is rewritten by update, and the amplitudes are scaled by
     * half the view's maximum wave height.
     */
    public static class AudioWave {
        public double minAmplitude;
        public double maxAmplitude;
        public long timestamp;
        public boolean reached;

        public AudioWave(long timestamp, double minAmplitude, double maxAmplitude) {
            this.timestamp = timestamp;
            this.minAmplitude = minAmplitude;
            this.maxAmplitude = maxAmplitude;
        }

        @Override
        public String toString() {
            return "AudioWave{" +
                    "timestamp=" + timestamp +
                    ", minAmplitude=" + minAmplitude +
                    ", maxAmplitude=" + maxAmplitude +
                    ", reached=" + reached +
                    '}';
        }
    }
}
