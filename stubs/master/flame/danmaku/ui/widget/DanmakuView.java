/**
 * Stand-in for DanmakuFlameMaster (not served by any registry): a transparent view that keeps the
 * comments added to it, each with the time (on the view's own clock, in milliseconds since
 * start) at which it enters, and draws them flying from right to left across the view in rows.
 * The clock runs between start/resume and pause; hide stops drawing without forgetting them.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends View {

    /**
     * How long a comment takes to cross the view.
     */
    private static final long CROSS_MILLIS = 6000;

    private final List<Item> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private final float mGap;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mShown = true;
    private long mTimeBase;
    private long mPausedTime;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mLineHeight = fm.descent - fm.ascent + 6 * density;
        mGap = 24 * density;
    }

    /**
     * Starts the clock from 0 (or from where it is if already started) and unpauses.
     */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            mTimeBase = SystemClock.uptimeMillis();
        }
        resume();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPausedTime = getCurrentTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mTimeBase = SystemClock.uptimeMillis() - mPausedTime;
            mPaused = false;
        }
        invalidate();
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * The view's clock in milliseconds: 0 before start, frozen while paused.
     */
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return mPaused ? mPausedTime : SystemClock.uptimeMillis() - mTimeBase;
    }

    public void show() {
        mShown = true;
        invalidate();
    }

    public void hide() {
        mShown = false;
        invalidate();
    }

    /**
     * Adds a comment that enters at the given time of the view's clock.
     */
    public void addDanmaku(CharSequence text, long timeMillis) {
        // Kept in order of entry, so rows are handed out in that order.
        int index = mItems.size();
        while (index > 0 && mItems.get(index - 1).time > timeMillis) {
            index--;
        }
        mItems.add(index, new Item(text.toString(), timeMillis, mPaint.measureText(text.toString())));
        invalidate();
    }

    /**
     * Adds a comment that enters now.
     */
    public void addDanmaku(CharSequence text) {
        addDanmaku(text, getCurrentTime());
    }

    /**
     * Forgets every comment.
     */
    public void clear() {
        mItems.clear();
        invalidate();
    }

    /**
     * Forgets every comment and stops the clock.
     */
    public void release() {
        clear();
        mStarted = false;
        mPaused = false;
    }

    public int getDanmakuCount() {
        return mItems.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mStarted || !mShown || getWidth() == 0) {
            return;
        }
        long now = getCurrentTime();
        int rows = Math.max(1, (int) (getHeight() / mLineHeight));
        float[] rowTail = new float[rows];
        boolean flying = false;
        long nextEntry = -1;
        for (Item item : mItems) {
            long age = now - item.time;
            float travel = getWidth() + item.width;
            if (age < 0) {
                if (nextEntry < 0) {
                    nextEntry = -age;
                }
                continue;
            }
            if (age > CROSS_MILLIS) {
                continue;
            }
            flying = true;
            float x = getWidth() - travel * age / CROSS_MILLIS;
            if (item.row < 0) {
                item.row = freeRow(rowTail, x);
            }
            int row = item.row % rows;
            rowTail[row] = Math.max(rowTail[row], x + item.width + mGap);
            float baseline = row * mLineHeight - mPaint.getFontMetrics().ascent;
            canvas.drawText(item.text, x, baseline, mPaint);
        }
        if (mPaused) {
            return;
        }
        if (flying) {
            postInvalidateOnAnimation();
        } else if (nextEntry >= 0) {
            postInvalidateDelayed(nextEntry);
        }
    }

    /**
     * The first row whose comments so far end left of x, else the one whose end is leftmost.
     */
    private int freeRow(float[] rowTail, float x) {
        int best = 0;
        for (int i = 0; i < rowTail.length; i++) {
            if (rowTail[i] <= x) {
                return i;
            }
            if (rowTail[i] < rowTail[best]) {
                best = i;
            }
        }
        return best;
    }

    private static class Item {
        final String text;
        final long time;
        final float width;
        int row = -1;

        Item(String text, long time, float width) {
            this.text = text;
            this.time = time;
            this.width = width;
        }
    }
}
