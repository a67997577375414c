/*
 * Wraps a native filter object behind a long handle held in m_internalObject. The static factories
 * build instances from a filter id or a fragment shader, and restoreFilter rebuilds one from a
 * path. Every instance method first checks invalidObject(). If that check fails, the method
 * returns a fixed fallback (false, 0, 0.0f, "" or null) without calling native code. Otherwise it
 * passes the handle and its arguments to the matching native method and returns that result as is.
 * Effect range, capture flag, named parameters, keyframes, rendering and packaging all follow this
 * one pattern.
 */
package com.zhihu.media.videoedit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zhihu.media.videoedit.define.ZveParamInterp;
import com.zhihu.media.videoedit.internal.ZveObject;

public class ZveFilter extends ZveObject
{
    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either returns null with no native
     * call. Otherwise whatever the native factory returns is passed through unchanged.
     */
    public static ZveFilter createFilter(String filterId)
    {
        if (TextUtils.isEmpty(filterId)) {
            return null;
        }

        return nativeCreateFilter(filterId);
    }

    /**
     * Uses the same guard as createFilter: a null or empty shader source yields null. Any other
     * source goes to the native factory untouched.
     */
    public static ZveFilter createFilterWithFragmentShader(String fragmentShader)
    {
        if (TextUtils.isEmpty(fragmentShader)) {
            return null;
        }

        return nativeCreateFilterWithFragmentShader(fragmentShader);
    }

    /**
     * Only forwards the handle to nativeDestroy. Nothing here resets m_internalObject.
     */
    public void destroy()
    {
        if (invalidObject()) {
            return;
        }

        nativeDestroy(m_internalObject);
    }

    /**
     * An invalid object yields an empty string here, while getParamStringValue yields null in the
     * same case. Callers must allow for both fallbacks.
     */
    public String getFilterId()
    {
        if (invalidObject()) {
            return "";
        }

        return nativeGetFilterId(m_internalObject);
    }

    /**
     * Returns 0 for an invalid object, which cannot be told apart from a real effect-in of 0. The
     * setters report the invalid case as false instead.
     */
    public long getEffectIn()
    {
        if (invalidObject()) {
            return 0;
        }

        return nativeGetEffectIn(m_internalObject);
    }

    public boolean setEffectIn(long effectIn)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetEffectIn(m_internalObject, effectIn);
    }

    public long getEffectOut()
    {
        if (invalidObject()) {
            return 0;
        }

        return nativeGetEffectOut(m_internalObject);
    }

    public boolean setEffectOut(long effectOut)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetEffectOut(m_internalObject, effectOut);
    }

    /**
     * An invalid object returns false without storing the flag. The getter also returns false when
     * invalid, so a false reading can mean either "disabled" or "invalid".
     */
    public boolean setEnableWhenCaptureStart(boolean enable) {
        if (invalidObject()) {
            return false;
        }

        return nativeSetEnableWhenCaptureStart(m_internalObject, enable);
    }

    public boolean getEnableWhenCaptureStart() {
        if (invalidObject()) {
            return false;
        }

        return nativeGetEnableWhenCaptureStart(m_internalObject);
    }

    /**
     * The int, float, bool and string accessors share one pattern. The name goes to native code
     * unchanged. When the object is invalid, setters return false and getters return 0, 0.0f,
     * false or null.
     */
    public boolean setParamIntValue(String paramName, int paramValue)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetParamIntValue(m_internalObject, paramName, paramValue);
    }

    public int getParamIntValue(String paramName)
    {
        if (invalidObject()) {
            return 0;
        }

        return nativeGetParamIntValue(m_internalObject, paramName);
    }

    public  boolean setParamFloatValue(String paramName, float paramValue)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetParamFloatValue(m_internalObject, paramName, paramValue);
    }

    public float getParamFloatValue(String paramName)
    {
        if (invalidObject()) {
            return 0.0f;
        }

        return nativeGetParamFloatValue(m_internalObject, paramName);
    }

    public boolean setParamBoolValue(String paramName, boolean paramValue)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetParamBoolValue(m_internalObject, paramName, paramValue);
    }

    public boolean getParamBoolValue(String paramName)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeGetParamBoolValue(m_internalObject, paramName);
    }

    /**
     * isNeedCopy is forwarded untouched to the native setter. This wrapper keeps no reference to
     * paramValue.
     */
    public boolean setParamStringValue(String paramName, String paramValue, boolean isNeedCopy)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetParamStringValue(m_internalObject, paramName, paramValue, isNeedCopy);
    }

    public String getParamStringValue(String paramName)
    {
        if (invalidObject()) {
            return null;
        }

        return nativeGetParamStringValue(m_internalObject, paramName);
    }

    /**
     * interpType must be non-null, because its value field is read to reduce the enum to an int
     * before the native call. Nothing is returned, so an invalid object or a rejected keyframe is
     * silent; getKeyFramesCount(paramName) can confirm the add.
     */
    public void addKeyFrame(String paramName, long timestamp, float paramValue, ZveParamInterp.Type interpType)
    {
        if (invalidObject()) {
            return;
        }

        nativeAddKeyFrame(m_internalObject, paramName, timestamp, paramValue, interpType.value);
    }

    public int getKeyFramesCount(String paramName)
    {
        if (invalidObject()) {
            return 0;
        }

        return nativeGetKeyFramesCount(m_internalObject, paramName);
    }

    public void clearKeyFrames(String paramName)
    {
        if (invalidObject()) {
            return;
        }

        nativeClearKeyFrames(m_internalObject, paramName);
    }

    /**
     * No range checking is done here. startTime, endTime and period go to native code exactly as
     * given.
     */
    public boolean setPeriodForKeyframe(long startTime, long endTime, long period)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeSetPeriodForKeyframe(m_internalObject, startTime, endTime, period);
    }

    public boolean clearKeyframePeriod()
    {
        if (invalidObject()) {
            return false;
        }

        return nativeClearKeyframePeriod(m_internalObject);
    }

    /**
     * Passes the bitmap to native rendering and returns the bitmap that comes back. An invalid
     * object returns null without touching the input.
     */
    public Bitmap syncRenderImage(Bitmap image)
    {
        if (invalidObject()) {
            return null;
        }

        return nativeSyncRenderImage(m_internalObject, image);
    }

    /**
     * The boolean is the native result for path. The static restoreFilter takes a path of the same
     * kind and returns a new wrapper.
     */
    public boolean packageFilter(String path)
    {
        if (invalidObject()) {
            return false;
        }

        return nativePackageFilter(m_internalObject, path);
    }

    /**
     * Unlike the two factories, this method neither checks for an invalid object nor tests path
     * for null or empty before the native call.
     */
    public static ZveFilter restoreFilter(String path)
    {
        return nativeRestoreFilter(path);
    }

    /**
     * The static natives return new wrappers. Each instance native receives the handle as its
     * first argument.
     */
    private static native ZveFilter nativeCreateFilter(String filterId);
    private static native ZveFilter nativeCreateFilterWithFragmentShader(String fragmentShader);
    private native void nativeDestroy(long internalObject);
    private native String nativeGetFilterId(long internalObject);
    private native long nativeGetEffectIn(long internalObject);
    private native boolean nativeSetEffectIn(long internalObject, long effectIn);
    private native long nativeGetEffectOut(long internalObject);
    private native boolean nativeSetEffectOut(long internalObject, long effectOut);
    private native boolean nativeSetEnableWhenCaptureStart(long internalObject, boolean enable);
    private native boolean nativeGetEnableWhenCaptureStart(long internalObject);
    private native boolean nativeSetParamIntValue(long internalObject, String paramName, int paramValue);
    private native int nativeGetParamIntValue(long internalObject, String paramName);
    private native boolean nativeSetParamFloatValue(long internalObject, String paramName, float paramValue);
    private native float nativeGetParamFloatValue(long internalObject, String paramName);
    private native boolean nativeSetParamBoolValue(long internalObject, String paramName, boolean paramValue);
    private native boolean nativeGetParamBoolValue(long internalObject, String paramName);
    private native boolean nativeSetParamStringValue(long internalObject, String paramName, String paramValue, boolean isNeedCopy);
    private native String nativeGetParamStringValue(long internalObject, String paramName);
    private native void nativeAddKeyFrame(long internalObject, String paramName, long timestamp, float paramValue, int interpType);
    private native int nativeGetKeyFramesCount(long internalObject, String paramName);
    private native void nativeClearKeyFrames(long internalObject, String paramName);
    private native boolean nativeSetPeriodForKeyframe(long internalObject, long startTime, long endTime, long period);
    private native boolean nativeClearKeyframePeriod(long internalObject);
    private native Bitmap nativeSyncRenderImage(long internalObject, Bitmap bitmap);
    private native boolean nativePackageFilter(long internalObject, String path);
    private static native ZveFilter nativeRestoreFilter(String path);
}
