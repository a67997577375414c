/*
 * Shows one text overlay as a bar on the edit timeline. It inflates a label and a right-edge
 * handle. A drag on the label moves the whole bar by changing its left margin, and a drag on the
 * handle resizes the label's width. Both are clamped to static bounds that every instance shares.
 * Each ACTION_DOWN first reports onChangeStart. A drag step reports onTextMove or onTextEndChange
 * only when clamping leaves an actual change, and ACTION_UP reports onChangeDone. Holding the
 * label still for a second fires onTextLongPress through a delayed task on the panel context.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.panels.EditPanelContext;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;

import java.util.Locale;

public class AdjustableText implements View.OnTouchListener {
    private static final String TAG = "AdjustableText";

    /**
     * Delay in milliseconds before mLongPressTask runs; any move or up on the label cancels it
     * first.
     */
    private static final long LONG_PRESS_THRESHOLD = 1000L;

    /**
     * Static and shared by all instances: the smallest left margin moveBy allows. Callers must set
     * it before any drag.
     */
    public static int mLeftBound;

    /**
     * Static right limit: moveBy keeps margin plus root width within it, and setTextWidth keeps
     * margin plus label width within it.
     */
    public static int mRightBound;

    /**
     * Static lower limit for the label width in setTextWidth.
     */
    public static int mMinWidth;

    private TextView mTvText;

    private View mRoot;

    /**
     * Running sum of the margin changes actually applied by label drags, after clamping. It
     * changes only here and through setMovedX, so callers reset it.
     */
    private int mMovedX;

    /**
     * Set only on ACTION_DOWN. The bar moves under the finger, so each MOVE delta is the finger's
     * offset from the grab point, not from the previous event.
     */
    private int mTextLastX;

    private int mRightLastX;

    private String mText;

    /**
     * Snapshot slots written and read only through the public setters and getters; nothing in this
     * class uses them.
     */
    private long mOldDuration;

    private int mOldWidth;

    private EditPanelContext mContext;

    private TextListener mListener;

    private ZveClip mClip;

    /**
     * Posted on a label ACTION_DOWN and removed on move or up, so it fires only for a still press
     * lasting LONG_PRESS_THRESHOLD.
     */
    private Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onTextLongPress(AdjustableText.this);
            }
        }
    };

    public interface TextListener {
        void onTextMove(int left);

        void onTextEndChange(int right);

        void onTextLongPress(AdjustableText text);

        void onChangeStart(AdjustableText text);

        void onChangeDone();
    }

    /**
     * The root is inflated with no parent, so it has no layout params until the caller adds it.
     * getLeft and moveBy cast them to FrameLayout.LayoutParams, so it must go into a FrameLayout
     * before any drag. A negative duration shows the default from GlobalSettings.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AdjustableText(EditPanelContext ctx, long duration, String text) {
        mContext = ctx;
        mText = text;
        mRoot = LayoutInflater.from(ctx.getContext()).inflate(R.layout.vw_text_overlay,
                null, false);
        mTvText = mRoot.findViewById(R.id.tv_text);
        mRoot.findViewById(R.id.iv_text_adjust_right).setOnTouchListener(this);
        mTvText.setOnTouchListener(this);
        mTvText.setText(getShowText(duration, text));
    }

    /**
     * Returns true for every event so that this view keeps receiving the MOVE and UP events of the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mListener != null) {
                mListener.onChangeStart(AdjustableText.this);
            }
        }
        int id = v.getId();
        if (id == R.id.tv_text) {
            handleTextTouch(ev);
        } else if (id == R.id.iv_text_adjust_right) {
            handleRightAdjust(ev);
        }
        return true;
    }

    public View getRoot() {
        return mRoot;
    }

    public void setTextListener(TextListener listener) {
        mListener = listener;
    }

    /**
     * Returns -1 until setClip supplies a clip.
     */
    public int getClipIndex() {
        return mClip != null ? mClip.getClipIndex() : -1;
    }

    /**
     * This is the left margin in the parent FrameLayout, not View.getLeft, and it excludes any
     * translationX.
     */
    public int getLeft() {
        return ((FrameLayout.LayoutParams) mRoot.getLayoutParams()).leftMargin;
    }

    public int getTrackIndex() {
        return mClip != null ? mClip.getClipTrackIndex() : -1;
    }

    public String getText() {
        return mText;
    }

    public void collapse() {}

    public void setClip(ZveClip clip) {
        mClip = clip;
    }

    public void updateText(long duration, String text) {
        mText = text;
        mTvText.setText(getShowText(duration, text));
    }

    /**
     * Clamps the new margin to the bounds and relays out only on a real change. Example: bounds
     * 0..1000, root width 200, margin 750, delta +100 gives 850; 850+200 exceeds 1000, so the
     * margin becomes 800 and the method returns true.
     */
    public boolean moveBy(int deltaX) {
        Logger.d(TAG, "Move to translation delta x: " + deltaX);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        int oldLeft = params.leftMargin;
        params.leftMargin += deltaX;
        if (params.leftMargin < mLeftBound) {
            params.leftMargin = mLeftBound;
        } else if (params.leftMargin + mRoot.getWidth() > mRightBound) {
            params.leftMargin = mRightBound - mRoot.getWidth();
        }
        boolean changed = oldLeft != params.leftMargin;
        if (changed) {
            mRoot.setLayoutParams(params);
        }
        return changed;
    }

    /**
     * Clamps to mMinWidth and to the full span, then trims so the bar ends at mRightBound.
     * Example: min 50, bounds 0..1000, margin 700, request 400 gives 300. The change test compares
     * against the label's current measured width.
     */
    public boolean setTextWidth(int width) {
        if (width < mMinWidth) {
            width = mMinWidth;
        } else if (width > mRightBound - mLeftBound) {
            width = mRightBound - mLeftBound;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        if (params != null && params.leftMargin + width > mRightBound) {
            width = mRightBound - params.leftMargin;
        }
        Logger.d(TAG, "setTextWidth: " + width);
        boolean changed = width != mTvText.getWidth();
        if (changed) {
            ViewGroup.LayoutParams textParams = mTvText.getLayoutParams();
            textParams.width = width;
            mTvText.setLayoutParams(textParams);
        }
        return changed;
    }

    public int getViewWidth() {
        return mRoot.getWidth();
    }

    /**
     * Returns -1 when no clip is set.
     */
    public long getCurDuration() {
        return mClip != null ? mClip.getClipLength() : -1L;
    }

    public int getOldWidth() {
        return mOldWidth;
    }

    public long getOldDuration() {
        return mOldDuration;
    }

    public void setOldWidth(int width) {
        mOldWidth = width;
    }

    public void setOldDuration(long duration) {
        mOldDuration = duration;
    }

    public int getMovedX() {
        return mMovedX;
    }

    public void setMovedX(int movedX) {
        mMovedX = movedX;
    }

    /**
     * Light red marks the selected bar, plain red every other bar.
     */
    public void setSelect(boolean isSelect) {
        if (isSelect) {
            mRoot.setBackgroundResource(R.drawable.shape_solid_light_red_corner_5);
        } else {
            mRoot.setBackgroundResource(R.drawable.shape_solid_red_corner_5);
        }
    }

    /**
     * The width change is measured from the down point of the handle. The reported right edge is
     * the root's right plus its translation, in parent coordinates.
     */
    private void handleRightAdjust(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRightLastX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onChangeDone();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (ev.getX() - mRightLastX);
                Logger.d(TAG, "right adjust delta: " + delta);
                if (setTextWidth(mTvText.getWidth() + delta)
                        && mListener != null) {
                    mListener.onTextEndChange((int) (mRoot.getRight() + mRoot.getTranslationX()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Long-press scheduling and move handling both start here. onTextMove gets the visual left
     * edge: the margin plus translationX.
     */
    private void handleTextTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTextLastX = (int) ev.getX();
                mContext.postDelayed(LONG_PRESS_THRESHOLD, mLongPressTask);
                break;
            case MotionEvent.ACTION_UP:
                mContext.removeAllCallbacks();
                if (mListener != null) {
                    mListener.onChangeDone();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancel the long press task
                mContext.removeAllCallbacks();
                int deltaX = (int) (ev.getX() - mTextLastX);
                int oldLeft = getLeft();
                if (moveBy(deltaX)) {
                    // Adds the clamped margin change, not the raw deltaX, so the sum matches what
                    // is on screen.
                    mMovedX += getLeft() - oldLeft;
                    if (mListener != null) {
                        mListener.onTextMove((int) mRoot.getTranslationX() + getLeft());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The duration is in milliseconds and is shown with one decimal, so 2500 and "Hi" give "2.5 秒
     * - Hi", with the decimal separator taken from the default locale.
     */
    private String getShowText(long duration, String text) {
        float realDuration = (float) (duration < 0 ? GlobalSettings.getInstance()
                .getTextShowDuration(mContext.getContext()) : duration);
        return String.format(Locale.getDefault(), "%.01f 秒 - %s", realDuration * 1f / 1000f,
                text);
    }
}
