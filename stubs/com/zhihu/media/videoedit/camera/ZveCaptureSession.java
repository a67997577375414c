package com.zhihu.media.videoedit.camera;

import com.zhihu.media.videoedit.ZveFilter;
import com.zhihu.media.videoedit.ZveFilterContainer;

/**
 * Stand-in for the ZVE video engine's camera capture session (engine not served by any registry):
 * the camera filter slots (the filter list lives in libvideoedit, see ZveFilterContainer) and the
 * state of a swipe between two filters, which switchFilterEnd(true) commits to its slot. Nothing is
 * captured or rendered.
 */
public class ZveCaptureSession extends ZveFilterContainer {

    private int m_recordEndOfFilterIndex = -1;
    private int m_switchIndex = -1;
    private ZveFilter m_switchFilter;
    private float m_slideProgress;

    public static ZveCaptureSession createCaptureSession() {
        ZveCaptureSession session = new ZveCaptureSession();
        session.newInternalObject();
        return session;
    }

    public ZveFilter getCameraFilter(int index) {
        return getFilterByIndex(true, index);
    }

    public boolean removeFilter(int index) {
        return removeFilter(true, index);
    }

    /** Recordings carry the filters up to this slot. */
    public boolean setRecordEndOfFilterIndex(int index) {
        m_recordEndOfFilterIndex = index;
        return !invalidObject();
    }

    public boolean switchFilterBegin(int index, boolean leftToRight, ZveFilter filter) {
        if (invalidObject() || filter == null || filter.invalidObject()) {
            return false;
        }
        m_switchIndex = index;
        m_switchFilter = filter;
        m_slideProgress = leftToRight ? 0f : 1f;
        return true;
    }

    public boolean switchLut2DFilterBegin(int index, boolean leftToRight, String lutPath) {
        ZveFilter filter = ZveFilter.createFilter("fx_v_lut_2d");
        if (filter == null || lutPath == null || !filter.setParamStringValue("lookup_res_path", lutPath, true)) {
            return false;
        }
        return switchFilterBegin(index, leftToRight, filter);
    }

    public boolean updateSlideProgress(float progress) {
        m_slideProgress = Math.max(0f, Math.min(1f, progress));
        return m_switchFilter != null;
    }

    /** commit puts the new filter in its slot; otherwise the old one stays. */
    public boolean switchFilterEnd(boolean commit) {
        ZveFilter filter = m_switchFilter;
        m_switchFilter = null;
        if (filter == null) {
            return false;
        }
        return !commit || modifyFilter(m_switchIndex, filter) || addFilter(filter);
    }

    /** Destroys the session and the filters it holds. */
    public void destroy() {
        if (invalidObject()) {
            return;
        }
        for (int i = getFilterCount(true) - 1; i >= 0; i--) {
            ZveFilter filter = getFilterByIndex(true, i);
            if (filter != null) {
                filter.destroy();
            }
        }
        clearFilters(true);
        clearFilters(false);
        m_internalObject = 0;
    }
}
