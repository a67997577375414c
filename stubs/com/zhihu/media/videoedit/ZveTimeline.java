package com.zhihu.media.videoedit;

import android.util.Log;

import com.zhihu.media.videoedit.internal.ZveObject;
import com.zhihu.media.videoedit.media.ZveAVFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ZVE video engine's timeline (engine not served by any registry): video tracks
 * (type 0; track 0 is the main track) and audio tracks (type 1), an output size and the play
 * position. The duration is the end of the main track (times in milliseconds). ZveEditWrapper hands
 * only the handle to libvideoedit, which reads and moves the timeline through the engine* methods.
 */
public class ZveTimeline extends ZveObject {

    private static final String TAG = "ZveTimeline";
    private static final Map<Long, ZveTimeline> sTimelines = new ConcurrentHashMap<>();

    private final List<ZveTrack> m_videoTracks = new ArrayList<>();
    private final List<ZveTrack> m_audioTracks = new ArrayList<>();
    private final int m_width;
    private final int m_height;
    private long m_position;

    private ZveTimeline(int width, int height) {
        newInternalObject();
        m_width = width;
        m_height = height;
        sTimelines.put(m_internalObject, this);
    }

    /** One clip [trimIn, trimOut) of the file (trimOut -1: to its end); null when the file is missing. */
    public static ZveTimeline createTimeline(String filePath, long trimIn, long trimOut) {
        ZveAVFileInfo info = new ZveAVFileInfo();
        if (!info.readFrom(filePath)) {
            return null;
        }
        boolean turned = info.rotate / 90 % 2 != 0;
        ZveTimeline timeline = new ZveTimeline(turned ? info.height : info.width, turned ? info.width : info.height);
        timeline.appendTrack(ZveTrack.VIDEO).appendClip(filePath, trimIn, trimOut);
        return timeline;
    }

    /**
     * The files one after the other, width wide; aspectRatio 1 is 1:1, 2 4:3, 3 3:4, 4 16:9,
     * 5 9:16 and 0 that of the first file. Null when a file is missing.
     */
    public static ZveTimeline createTimelineWithFileList(String[] files, int aspectRatio, int width) {
        if (files == null || files.length == 0) {
            return null;
        }
        int[] across = {0, 1, 4, 3, 16, 9};
        int[] down = {0, 1, 3, 4, 9, 16};
        ZveAVFileInfo info = new ZveAVFileInfo();
        info.readFrom(files[0]);
        boolean turned = info.rotate / 90 % 2 != 0;
        long height = aspectRatio > 0 && aspectRatio < across.length ? (long) width * down[aspectRatio] / across[aspectRatio]
                : info.width > 0 && info.height > 0 ? (long) width * (turned ? info.width : info.height) / (turned ? info.height : info.width)
                : width;
        ZveTimeline timeline = createTimelineWithResolution(width, (int) (height + height % 2));
        for (String file : files) {
            if (timeline.getMainTrack().appendClip(file, 0, -1) == null) {
                timeline.destroy();
                return null;
            }
        }
        return timeline;
    }

    public static ZveTimeline createTimelineWithResolution(int width, int height) {
        ZveTimeline timeline = new ZveTimeline(width, height);
        timeline.appendTrack(ZveTrack.VIDEO);
        return timeline;
    }

    public ZveTrack getMainTrack() {
        return getTrack(ZveTrack.VIDEO, 0);
    }

    public ZveTrack getTrack(int type, int index) {
        List<ZveTrack> tracks = tracks(type);
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    public int getTrackCount(int type) {
        return tracks(type).size();
    }

    public ZveTrack appendTrack(int type) {
        if (invalidObject() || (type != ZveTrack.VIDEO && type != ZveTrack.AUDIO)) {
            return null;
        }
        ZveTrack track = new ZveTrack(this, type);
        tracks(type).add(track);
        return track;
    }

    /** The main track stays. */
    public boolean removeTrack(int type, int index) {
        ZveTrack track = getTrack(type, index);
        if (track == null || track == getMainTrack()) {
            return false;
        }
        tracks(type).remove(index);
        track.release();
        return true;
    }

    public ZveClip getClipByIndex(int type, int trackIndex, int clipIndex) {
        ZveTrack track = getTrack(type, trackIndex);
        return track != null ? track.getClipByIndex(clipIndex) : null;
    }

    /** The first track from fromIndex on with no clip in [in, out), or -1. */
    public int findEmptyTrackIndexForRegion(int type, long in, long out, int fromIndex) {
        List<ZveTrack> tracks = tracks(type);
        for (int i = Math.max(0, fromIndex); i < tracks.size(); i++) {
            if (tracks.get(i).isFree(in, out)) {
                return i;
            }
        }
        return -1;
    }

    public long getDuration() {
        ZveTrack main = getMainTrack();
        return main != null ? main.getEnd() : 0;
    }

    public long getCurrentPosition() {
        return m_position;
    }

    /** A deep copy: tracks, clips and their settings; filters are shared with this timeline. */
    @Override
    public ZveTimeline clone() {
        ZveTimeline copy = new ZveTimeline(m_width, m_height);
        for (ZveTrack track : m_videoTracks) {
            copy.m_videoTracks.add(track.copyTo(copy));
        }
        for (ZveTrack track : m_audioTracks) {
            copy.m_audioTracks.add(track.copyTo(copy));
        }
        copy.m_position = m_position;
        return copy;
    }

    public void destroy() {
        if (invalidObject()) {
            return;
        }
        for (ZveTrack track : m_videoTracks) {
            track.release();
        }
        for (ZveTrack track : m_audioTracks) {
            track.release();
        }
        m_videoTracks.clear();
        m_audioTracks.clear();
        sTimelines.remove(m_internalObject);
        m_internalObject = 0;
    }

    public void printInfo() {
        Log.i(TAG, "timeline " + m_width + "x" + m_height + ", duration " + getDuration()
                + ", video tracks " + m_videoTracks.size() + ", audio tracks " + m_audioTracks.size());
        for (ZveTrack track : m_videoTracks) {
            for (ZveClip clip : track.m_clips) {
                Log.i(TAG, "  track " + track.getTrackIndex() + " clip " + clip.getClipIndex() + ": " + clip.getFilePath()
                        + " [" + clip.getTrimIn() + ", " + clip.getTrimOut() + ") at " + clip.getSequenceIn());
            }
        }
    }

    List<ZveTrack> tracks(int type) {
        return type == ZveTrack.AUDIO ? m_audioTracks : m_videoTracks;
    }

    // Called by libvideoedit with the handle ZveEditWrapper passes to it.

    static long engineDuration(long handle) {
        ZveTimeline timeline = sTimelines.get(handle);
        return timeline != null ? timeline.getDuration() : 0;
    }

    /** The file of the first main track clip, or null. */
    static String engineSourceFile(long handle) {
        ZveTimeline timeline = sTimelines.get(handle);
        ZveClip clip = timeline != null ? timeline.getMainTrack().getClipByIndex(0) : null;
        return clip != null ? clip.getFilePath() : null;
    }

    static void engineSetPosition(long handle, long position) {
        ZveTimeline timeline = sTimelines.get(handle);
        if (timeline != null) {
            timeline.m_position = Math.max(0, Math.min(position, timeline.getDuration()));
        }
    }
}
