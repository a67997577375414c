package com.zhihu.media.videoedit;

import android.graphics.Bitmap;

import com.zhihu.media.videoedit.media.ZveAVFileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the ZVE video engine's track (engine not served by any registry): an ordered list
 * of clips, a volume (0-100) and a filter list. The main video track (index 0) and the audio tracks
 * play their clips back to back, so their sequence positions follow from the clip lengths; the
 * other video tracks (texts, stickers) keep each clip where it was put.
 */
public class ZveTrack extends ZveFilterContainer {

    static final int VIDEO = 0;
    static final int AUDIO = 1;

    final List<ZveClip> m_clips = new ArrayList<>();
    private final ZveTimeline m_timeline;
    private final int m_type;
    private int m_volume = 100;

    ZveTrack(ZveTimeline timeline, int type) {
        newInternalObject();
        m_timeline = timeline;
        m_type = type;
    }

    ZveTrack copyTo(ZveTimeline timeline) {
        ZveTrack copy = new ZveTrack(timeline, m_type);
        copy.m_volume = m_volume;
        for (int i = 0; i < getFilterCount(true); i++) {
            copy.addFilter(getFilterByIndex(true, i));
        }
        for (ZveClip clip : m_clips) {
            copy.m_clips.add(clip.copyTo(copy));
        }
        return copy;
    }

    void release() {
        for (ZveClip clip : m_clips) {
            clip.release();
        }
        m_clips.clear();
        clearFilters(true);
        clearFilters(false);
        m_internalObject = 0;
    }

    public int getTrackIndex() {
        return invalidObject() ? -1 : m_timeline.tracks(m_type).indexOf(this);
    }

    public int getClipCount() {
        return m_clips.size();
    }

    public ZveClip getClipByIndex(int index) {
        return index >= 0 && index < m_clips.size() ? m_clips.get(index) : null;
    }

    /**
     * Puts [trimIn, trimOut) of the file after the last clip; trimOut -1 (or past the end) means
     * the end of the media. Returns null when the file is missing.
     */
    public ZveClip appendClip(String filePath, long trimIn, long trimOut) {
        ZveAVFileInfo info = new ZveAVFileInfo();
        if (invalidObject() || !info.readFrom(filePath)) {
            return null;
        }
        boolean image = ZveAVFileInfo.isImage(filePath);
        int type = image ? ZveClip.TYPE_IMAGE : m_type == AUDIO ? ZveClip.TYPE_AUDIO : ZveClip.TYPE_VIDEO;
        ZveClip clip = new ZveClip(this, filePath, type, image ? 0 : info.duration, trimIn, trimOut);
        clip.m_sequenceIn = m_clips.isEmpty() ? 0 : m_clips.get(m_clips.size() - 1).getSequenceOut();
        m_clips.add(clip);
        layout();
        return clip;
    }

    /** A still image shown from sequenceIn for duration. */
    public ZveClip addBitmap(Bitmap bitmap, long sequenceIn, long duration,
                             float translationX, float translationY, float rotation) {
        if (invalidObject() || bitmap == null) {
            return null;
        }
        return place(new ZveClip(this, null, ZveClip.TYPE_IMAGE, 0, 0, duration), sequenceIn,
                translationX, translationY, 1f, 1f, rotation);
    }

    /** frameCount images of the folder filePath played at frameRate, from sequenceIn for duration. */
    public ZveClip addImageSequence(String filePath, int frameCount, int frameRate, long sequenceIn, long duration,
                                    float translationX, float translationY, float scaleX, float scaleY, float rotation) {
        if (invalidObject() || filePath == null || frameCount <= 0) {
            return null;
        }
        return place(new ZveClip(this, filePath, ZveClip.TYPE_IMAGE, 0, 0, duration), sequenceIn,
                translationX, translationY, scaleX, scaleY, rotation);
    }

    public boolean deleteClip(int index) {
        ZveClip clip = getClipByIndex(index);
        if (clip == null) {
            return false;
        }
        m_clips.remove(index);
        clip.release();
        layout();
        return true;
    }

    public boolean moveClip(int index, long sequenceIn) {
        ZveClip clip = getClipByIndex(index);
        if (clip == null) {
            return false;
        }
        clip.m_sequenceIn = Math.max(0, sequenceIn);
        layout();
        return true;
    }

    /** Cuts the clip under position (timeline time) in two. */
    public boolean splitClip(long position) {
        for (int i = 0; i < m_clips.size(); i++) {
            ZveClip clip = m_clips.get(i);
            if (position > clip.getSequenceIn() && position < clip.getSequenceOut()) {
                long cut = clip.getTrimIn() + position - clip.getSequenceIn();
                ZveClip second = clip.copyTo(this);
                clip.setTrimOut(cut);
                second.setTrimIn(cut);
                second.m_sequenceIn = position;
                m_clips.add(i + 1, second);
                layout();
                return true;
            }
        }
        return false;
    }

    /** Puts a copy of the clip right after it. */
    public ZveClip duplicateClip(int index) {
        ZveClip clip = getClipByIndex(index);
        if (clip == null) {
            return null;
        }
        ZveClip copy = clip.copyTo(this);
        copy.m_sequenceIn = clip.getSequenceOut();
        m_clips.add(index + 1, copy);
        layout();
        return copy;
    }

    /** Removes the clips that overlap [start, end); with ripple the later clips move back. */
    public boolean deleteTrackRange(long start, long end, boolean ripple) {
        if (invalidObject() || end <= start) {
            return false;
        }
        for (int i = m_clips.size() - 1; i >= 0; i--) {
            ZveClip clip = m_clips.get(i);
            if (clip.getSequenceIn() < end && clip.getSequenceOut() > start) {
                m_clips.remove(i);
                clip.release();
            } else if (ripple && clip.getSequenceIn() >= end) {
                clip.m_sequenceIn -= end - start;
            }
        }
        layout();
        return true;
    }

    public void clear() {
        for (ZveClip clip : m_clips) {
            clip.release();
        }
        m_clips.clear();
    }

    public int getVolume() {
        return m_volume;
    }

    public void setVolume(int volume) {
        m_volume = Math.max(0, volume);
    }

    long getEnd() {
        return m_clips.isEmpty() ? 0 : m_clips.get(m_clips.size() - 1).getSequenceOut();
    }

    boolean isFree(long in, long out) {
        for (ZveClip clip : m_clips) {
            if (clip.getSequenceIn() < out && clip.getSequenceOut() > in) {
                return false;
            }
        }
        return true;
    }

    /** Packs the clips of the main and audio tracks; keeps the others in time order. */
    void layout() {
        if (m_type == AUDIO || getTrackIndex() == 0) {
            long position = 0;
            for (ZveClip clip : m_clips) {
                clip.m_sequenceIn = position;
                position += clip.getClipLength();
            }
        } else {
            Collections.sort(m_clips, Comparator.comparingLong(ZveClip::getSequenceIn));
        }
    }

    private ZveClip place(ZveClip clip, long sequenceIn, float translationX, float translationY,
                          float scaleX, float scaleY, float rotation) {
        clip.m_sequenceIn = Math.max(0, sequenceIn);
        clip.setAttributeFxParamValue("translation_x", translationX);
        clip.setAttributeFxParamValue("translation_y", translationY);
        clip.setAttributeFxParamValue("scale_x", scaleX);
        clip.setAttributeFxParamValue("scale_y", scaleY);
        clip.setAttributeFxParamValue("rotation", rotation);
        m_clips.add(clip);
        layout();
        return clip;
    }
}
