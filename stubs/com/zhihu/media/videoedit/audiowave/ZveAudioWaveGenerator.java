package com.zhihu.media.videoedit.audiowave;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the ZVE video engine's audio wave generator (engine not served by any registry):
 * reports one sample per step from start to end (the last one flagged finished) to the listener
 * during the call. The audio is not decoded, so every sample is flat (amplitude 0).
 */
public class ZveAudioWaveGenerator {

    private static final AtomicLong sNextId = new AtomicLong(1);

    private IZveAudioWaveListener m_listener;

    private ZveAudioWaveGenerator(IZveAudioWaveListener listener) {
        m_listener = listener;
    }

    public static ZveAudioWaveGenerator createAudioWaveGenerator(IZveAudioWaveListener listener) {
        return new ZveAudioWaveGenerator(listener);
    }

    /** Times in milliseconds; returns the request id. */
    public long getAudioWaveFromFile(String filePath, long start, long end, long step) {
        long id = sNextId.getAndIncrement();
        IZveAudioWaveListener listener = m_listener;
        if (listener == null) {
            return id;
        }
        if (filePath == null || !new File(filePath).isFile()) {
            listener.audioWaveFailed(id, start, "file not found");
            return id;
        }
        long interval = step > 0 ? step : Math.max(1, end - start);
        for (long time = start; ; time += interval) {
            boolean last = time + interval >= end;
            listener.audioWaveArrived(id, time, 0, 0, last);
            if (last) {
                return id;
            }
        }
    }

    public void destroy() {
        m_listener = null;
    }
}
