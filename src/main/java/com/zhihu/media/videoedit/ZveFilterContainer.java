/*
 * Wraps a native filter container behind the inherited handle. It adds, replaces, removes, counts
 * and looks up filters, with removal and lookup split by an isMainTrack flag, and it packages or
 * restores the whole set through a path. Each call checks invalidObject() and otherwise forwards
 * to native code. addLut2DFilter combines creating a filter, setting its parameter and adding it,
 * and destroys the filter if the add fails.
 */
package com.zhihu.media.videoedit;

import android.util.Log;

import com.zhihu.media.videoedit.internal.ZveObject;

public class ZveFilterContainer extends ZveObject {

    /**
     * A null filter is rejected before the validity check. Unlike removal and lookup, no
     * isMainTrack flag is taken.
     */
    public boolean addFilter(ZveFilter filter)
    {
        if (filter == null) {
            return false;
        }

        if (invalidObject()) {
            return false;
        }

        return nativeAddFilter(m_internalObject, filter);
    }

    /**
     * inputPath must be non-null, because isEmpty is called on it directly. An empty path returns
     * null before any filter is created.
     */
    public ZveFilter addLut2DFilter(String inputPath){
        if(inputPath.isEmpty()){
            return null;
        }
        // The LUT path is stored under lookup_res_path with isNeedCopy set to true.
        ZveFilter filter = ZveFilter.createFilter("fx_v_lut_2d");
        if (filter != null){
            filter.setParamStringValue("lookup_res_path", inputPath, true);
        }
        // A null filter from createFilter makes addFilter return false, so creation and add
        // failures both end here. The created filter is destroyed so no unadded native object
        // remains, and null is returned.
        if (!addFilter(filter)) {
            Log.e("Filter", "Add filter is failed!");
            if (filter != null) {
                filter.destroy();
            }
            return null;
        }
        return filter;
    }

    public boolean modifyFilter(int index, ZveFilter filter)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeModifyFilter(m_internalObject, index, filter);
    }

    public boolean removeFilter(boolean isMainTrack, int index)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeRemoveFilter(m_internalObject, isMainTrack, index);
    }

    public boolean clearFilters(boolean isMainTrack)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeClearFilters(m_internalObject, isMainTrack);
    }

    public ZveFilter getFilterByIndex(boolean isMainTrack, int index)
    {
        if (invalidObject()) {
            return null;
        }

        return nativeGetFilterByIndex(m_internalObject, isMainTrack, index);
    }

    /**
     * Returns -1 rather than 0 for an invalid container, so that case differs from an empty track.
     */
    public int getFilterCount(boolean isMainTrack)
    {
        if (invalidObject()) {
            return -1;
        }

        return nativeGetFilterCount(m_internalObject, isMainTrack);
    }

    public boolean packageFilters(String path)
    {
        if (invalidObject()) {
            return false;
        }

        return nativePackageFilters(m_internalObject, path);
    }

    /**
     * Loads into this existing container, whereas ZveFilter.restoreFilter builds a new object.
     */
    public boolean restoreFilters(String path)
    {
        if (invalidObject()) {
            return false;
        }

        return nativeRestoreFilters(m_internalObject, path);
    }

    private native boolean nativeAddFilter(long internalObject, ZveFilter filter);
    private native boolean nativeModifyFilter(long internalObject, int index, ZveFilter filter);
    private native boolean nativeRemoveFilter(long internalObject, boolean isMainTrack, int index);
    private native boolean nativeClearFilters(long internalObject, boolean isMainTrack);
    private native ZveFilter nativeGetFilterByIndex(long internalObject, boolean isMainTrack, int index);
    private native int nativeGetFilterCount(long internalObject, boolean isMainTrack);
    private native boolean nativePackageFilters(long internalObject, String path);
    private native boolean nativeRestoreFilters(long internalObject, String path);
}
