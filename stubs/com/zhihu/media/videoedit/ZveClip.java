package com.zhihu.media.videoedit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ZVE video engine's clip (engine not served by any registry): a span
 * [trimIn, trimOut) of a media file (or a bitmap) placed on a track at getSequenceIn(). Times are in
 * milliseconds; the clip keeps its attributes, fade settings and filters (the filter list lives in
 * libvideoedit, see ZveFilterContainer). Nothing is rendered.
 */
public class ZveClip extends ZveFilterContainer {

    static final int TYPE_VIDEO = 1;
    static final int TYPE_AUDIO = 2;
    static final int TYPE_IMAGE = 3;

    ZveTrack m_track;
    long m_sequenceIn;
    private final String m_filePath;
    private final int m_type;
    /** Length of the media, 0 when unknown or unbounded (images, bitmaps). */
    private final long m_mediaLength;
    private long m_trimIn;
    private long m_trimOut;
    private int m_extraCapacity;
    private final Map<String, Float> m_attributes = new HashMap<>();
    private final Map<String, Float> m_extraParams = new HashMap<>();

    ZveClip(ZveTrack track, String filePath, int type, long mediaLength, long trimIn, long trimOut) {
        newInternalObject();
        m_track = track;
        m_filePath = filePath;
        m_type = type;
        m_mediaLength = mediaLength;
        m_trimIn = Math.max(0, trimIn);
        m_trimOut = trimOut < 0 ? mediaLength : clampOut(trimOut);
        m_trimOut = Math.max(m_trimIn, m_trimOut);
        m_attributes.put("scale_x", 1f);
        m_attributes.put("scale_y", 1f);
    }

    /** A copy of this clip (attributes, fades and filters) for another track. */
    ZveClip copyTo(ZveTrack track) {
        ZveClip copy = new ZveClip(track, m_filePath, m_type, m_mediaLength, m_trimIn, m_trimOut);
        copy.m_sequenceIn = m_sequenceIn;
        copy.m_extraCapacity = m_extraCapacity;
        copy.m_attributes.putAll(m_attributes);
        copy.m_extraParams.putAll(m_extraParams);
        for (int i = 0; i < getFilterCount(true); i++) {
            copy.addFilter(getFilterByIndex(true, i));
        }
        return copy;
    }

    /** Drops the clip's filter list and its handle once it has left its track. */
    void release() {
        clearFilters(true);
        clearFilters(false);
        m_track = null;
        m_internalObject = 0;
    }

    public int getClipIndex() {
        return m_track == null ? -1 : m_track.m_clips.indexOf(this);
    }

    public int getClipTrackIndex() {
        return m_track == null ? -1 : m_track.getTrackIndex();
    }

    public int getClipType() {
        return m_type;
    }

    public String getFilePath() {
        return m_filePath;
    }

    public long getTrimIn() {
        return m_trimIn;
    }

    public long getTrimOut() {
        return m_trimOut;
    }

    public boolean setTrimIn(long trimIn) {
        if (invalidObject()) {
            return false;
        }
        m_trimIn = Math.min(Math.max(0, trimIn), m_trimOut);
        m_track.layout();
        return true;
    }

    public boolean setTrimOut(long trimOut) {
        if (invalidObject()) {
            return false;
        }
        m_trimOut = Math.max(m_trimIn, clampOut(trimOut));
        m_track.layout();
        return true;
    }

    public long getSequenceIn() {
        return m_sequenceIn;
    }

    public long getSequenceOut() {
        return m_sequenceIn + getClipLength();
    }

    public long getClipLength() {
        return m_trimOut - m_trimIn;
    }

    public long getClipMediaLength() {
        return m_mediaLength;
    }

    /** Unset attributes read 0, except scale_x and scale_y (1). */
    public float getAttributeFxParamValue(String name) {
        Float value = m_attributes.get(name);
        return value != null ? value : 0f;
    }

    public boolean setAttributeFxParamValue(String name, float value) {
        m_attributes.put(name, value);
        return !invalidObject();
    }

    /** capacity is a flag bit, e.g. 16 fade in, 32 fade out. */
    public boolean setExtraCapacity(int capacity, boolean enable) {
        m_extraCapacity = enable ? (m_extraCapacity | capacity) : (m_extraCapacity & ~capacity);
        return !invalidObject();
    }

    public boolean setExtraCapacityParam(String name, float value) {
        m_extraParams.put(name, value);
        return !invalidObject();
    }

    private long clampOut(long trimOut) {
        return m_mediaLength > 0 ? Math.min(trimOut, m_mediaLength) : trimOut;
    }
}
