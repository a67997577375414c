/**
 * Stand-in for the PhotoView library (com.github.chrisbanes:PhotoView, not served by any
 * registry): an ImageView the user can zoom. Double tap zooms in or back out, animated over the
 * zoom transition duration; pinch zooms; a zoomed picture can be dragged. A single tap is a click,
 * a long press a long click.
 */
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4f;

    private int mZoomDuration = 200;
    private float mScale = 1f;
    private float mTransX;
    private float mTransY;
    private ValueAnimator mZoomAnimator;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                animateZoom(mScale > MIN_SCALE ? MIN_SCALE : MID_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale <= MIN_SCALE) {
                    return false;
                }
                moveTo(mScale, mTransX - distanceX, mTransY - distanceY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * How long the double-tap zoom takes, in milliseconds.
     */
    public void setZoomTransitionDuration(int milliseconds) {
        mZoomDuration = milliseconds;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * A file: picture is read with BitmapFactory, as ImageView did before Android P: on this host
     * ImageView's own way (ImageDecoder over a file descriptor) fails on the JVM.
     */
    @Override
    public void setImageURI(Uri uri) {
        Bitmap bitmap = uri != null && "file".equals(uri.getScheme()) ? BitmapFactory.decodeFile(uri.getPath()) : null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            super.setImageURI(uri);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mScale == 1f && mTransX == 0f && mTransY == 0f) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(mTransX, mTransY);
        canvas.scale(mScale, mScale);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the drags belong to this view, not to a pager around it.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(mScale > MIN_SCALE || event.getPointerCount() > 1);
        }
        return true;
    }

    private void animateZoom(final float targetScale, final float focusX, final float focusY) {
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
        }
        final float startScale = mScale;
        mZoomAnimator = ValueAnimator.ofFloat(startScale, targetScale);
        mZoomAnimator.setDuration(mZoomDuration);
        mZoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomAround((Float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        mZoomAnimator.start();
    }

    /**
     * Changes the scale so the picture point under (focusX, focusY) stays under it.
     */
    private void zoomAround(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        float ratio = newScale / mScale;
        float transX = focusX - (focusX - mTransX) * ratio;
        float transY = focusY - (focusY - mTransY) * ratio;
        moveTo(newScale, transX, transY);
    }

    /**
     * Keeps the zoomed picture covering the view: no empty edge can be dragged in.
     */
    private void moveTo(float scale, float transX, float transY) {
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        mScale = scale;
        mTransX = Math.max(minX, Math.min(0f, transX));
        mTransY = Math.max(minY, Math.min(0f, transY));
        invalidate();
    }
}
