package com.quavitor.chao.module.viewer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of the image viewer. A vertical drag on an image that is not zoomed moves the page
 * with the finger; let go beyond a sixth of the height and the viewer closes, otherwise the page
 * springs back. Horizontal drags stay with the pager, and a zoomed image keeps its own drags.
 */
public class DragCloseLayout extends FrameLayout {

    public interface OnDragListener {
        /**
         * @param fraction how far the page is dragged, 0 (in place) to 1 (a whole height away)
         */
        void onDrag(float fraction);

        /**
         * The finger let go; close is true when the drag went far enough to close.
         */
        void onRelease(boolean close);
    }

    private static final long BACK_DURATION = 200;

    private final int mTouchSlop;
    private boolean mDownEnabled;
    private boolean mUpEnabled;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private OnDragListener mListener;
    private ValueAnimator mBackAnimator;

    public DragCloseLayout(Context context) {
        this(context, null);
    }

    public DragCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Which ways a drag may close: down, up, both or neither.
     */
    public void setDragEnabled(boolean down, boolean up) {
        mDownEnabled = down;
        mUpEnabled = up;
    }

    public void setOnDragListener(OnDragListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mDownEnabled && !mUpEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1 || isZoomed()) {
                    return false;
                }
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                boolean allowed = dy > 0 ? mDownEnabled : mUpEnabled;
                if (allowed && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    mDragging = true;
                    // From here on the pager must not take the gesture as a page swipe.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The drag counts from here, so the page does not jump by the slop.
                    mDownY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mDownY;
                if ((dy > 0 && !mDownEnabled) || (dy < 0 && !mUpEnabled)) {
                    dy = 0;
                }
                setTranslationY(dy);
                notifyDrag();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(getTranslationY()) > getHeight() / 6f;
                if (mListener != null) {
                    mListener.onRelease(close);
                }
                if (!close) {
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isZoomed() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PhotoView && ((PhotoView) child).getScale() > 1f) {
                return true;
            }
        }
        return false;
    }

    private void notifyDrag() {
        if (mListener != null && getHeight() > 0) {
            mListener.onDrag(Math.min(1f, Math.abs(getTranslationY()) / getHeight()));
        }
    }

    private void springBack() {
        if (mBackAnimator != null) {
            mBackAnimator.cancel();
        }
        mBackAnimator = ValueAnimator.ofFloat(getTranslationY(), 0f);
        mBackAnimator.setDuration(BACK_DURATION);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTranslationY((Float) animation.getAnimatedValue());
                notifyDrag();
            }
        });
        mBackAnimator.start();
    }
}
