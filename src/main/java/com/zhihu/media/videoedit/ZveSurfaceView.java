/*
 * A SurfaceView that owns a native output window handle. The handle is created in init, except in
 * edit mode, and its fill mode is kept in m_fillMode. SurfaceHolder callbacks and view size
 * changes are forwarded to the native window only while the handle is non-zero. On detach, the
 * view unregisters from the edit wrapper, closes the window and zeroes the handle. getDisplaySize
 * is a static helper that needs no window.
 */
package com.zhihu.media.videoedit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ZveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public static class FillMode {
        public static final int PRESERVE_ASPECT_CROP  = 0;
        public static final int PRESERVE_ASPECT_FIT   = 1;
        public static final int STRETCH               = 2;
    }

    /**
     * A value of 0 means there is no native window. init sets the handle outside edit mode, and
     * detach resets it to 0; the guards below skip native calls while it is 0.
     */
    protected long m_internalObject         = 0;
    protected int m_fillMode                = FillMode.PRESERVE_ASPECT_FIT;

    public ZveSurfaceView(Context context) {
        super(context);
        init();
    }

    public ZveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZveSurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Out-of-range values fall back to PRESERVE_ASPECT_CROP, not to the FIT default. For example,
     * setFillMode(7) becomes 0. An unchanged mode returns early with no native call.
     */
    public void setFillMode(int fillMode)
    {
        if (fillMode < FillMode.PRESERVE_ASPECT_CROP || fillMode > FillMode.STRETCH) {
            fillMode = FillMode.PRESERVE_ASPECT_CROP;
        }

        if (fillMode == m_fillMode) {
            return;
        }

        m_fillMode = fillMode;

        setWindowFillMode(m_internalObject, m_fillMode);
    }

    public int getFillMode() {
        return m_fillMode;
    }

    public void clearVideoFrame() {
        nativeClearVideoFrame(m_internalObject);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            if (m_internalObject != 0) {
                ZveEditWrapper wrapper = ZveEditWrapper.getInstance();
                if (null != wrapper) {
                    wrapper.detachVideoDisplayWindow(this);
                }

                closeOutputWindow(m_internalObject);
            }
        }
        m_internalObject = 0;
        getHolder().removeCallback(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (!isInEditMode()) {
            if (m_internalObject != 0) {
                notifyWindowSizeChanged(m_internalObject, width, height);
            }
        }
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Nothing happens on creation. The Surface first reaches native code in surfaceChanged, which
     * Android calls after surfaceCreated.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!isInEditMode()) {

            // Zero or negative sizes are dropped, so native code never receives an empty surface
            // size.
            if (width < 1 || height < 1) {
                return;
            }

            if (m_internalObject != 0) {
                notifySurfaceChanged(m_internalObject, holder.getSurface(), width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!isInEditMode()) {
            if (m_internalObject != 0) {
                notifySurfaceDestroyed(m_internalObject, holder.getSurface());
            }
        }
    }

    /**
     * Static and independent of any handle, so it works without a live view. fillMode takes one of
     * the FillMode constants.
     */
    public static Size getDisplaySize(Size viewSize, Size imageSize, int fillMode)
    {
        return nativeGetDisplayWidthAndHeight(viewSize, imageSize, fillMode);
    }

    public long getInternalObject() {
        return m_internalObject;
    }

    /**
     * The callback is registered even in edit mode, where no window is created, so every callback
     * sees handle 0 and does nothing. createOutputWindow receives the FIT default, because field
     * initializers run before the constructor body calls init.
     */
    private void init() {
        getHolder().addCallback(this);
        if (!isInEditMode()) {
            m_internalObject = createOutputWindow(m_fillMode);
        }
    }

    private static native Size nativeGetDisplayWidthAndHeight(
            Size viewSize, Size imageSize, int fillMode);
    private native long createOutputWindow(int fillMode);
    private native void closeOutputWindow(long internalObject);
    private native void notifyWindowSizeChanged(long internalObject, int width, int height);
    private native void notifySurfaceChanged(long internalObject, Surface surface, int width, int height);
    private native void notifySurfaceDestroyed(long internalObject, Surface surface);
    private native void setWindowFillMode(long internalObject, int fillMode);
    private native void nativeClearVideoFrame(long internalObject);
}
