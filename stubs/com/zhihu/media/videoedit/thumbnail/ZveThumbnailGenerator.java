package com.zhihu.media.videoedit.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.media.ZveAVFileInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the ZVE video engine's thumbnail generator (engine not served by any registry):
 * each request returns a task id at once; the frame is taken on a worker thread (a video frame from
 * MediaMetadataRetriever, an image from BitmapFactory, else a plain dark frame; no filter or LUT is
 * applied) and reported to the listener on the main thread. Results are cached by file, time and size.
 */
public class ZveThumbnailGenerator {

    private static final AtomicLong sNextTaskId = new AtomicLong(1);

    private final Map<String, Bitmap> m_cache = new ConcurrentHashMap<>();
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService m_worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ZveThumbnail");
        thread.setDaemon(true);
        return thread;
    });
    private volatile IZveThumbnailListener m_listener;

    private ZveThumbnailGenerator(IZveThumbnailListener listener) {
        m_listener = listener;
    }

    public static ZveThumbnailGenerator createThumbnailGenerator(IZveThumbnailListener listener) {
        return new ZveThumbnailGenerator(listener);
    }

    /** time in milliseconds of the media file. */
    public long getThumbnail(String filePath, long time, int width, int height) {
        return request(filePath, time, width, height);
    }

    /** The frame of the timeline at time (taken from its first main track clip). */
    public long getThumbnail(ZveTimeline timeline, long time, int width, int height) {
        ZveClip clip = timeline == null || timeline.invalidObject() ? null : timeline.getMainTrack().getClipByIndex(0);
        return clip != null ? request(clip.getFilePath(), clip.getTrimIn() + time, width, height) : 0;
    }

    public long getLut2DThumbnail(String filePath, long time, String lutPath, int width, int height) {
        return request(filePath, time, width, height);
    }

    public Bitmap getThumbnailFromCache(String filePath, long time, int width, int height) {
        return m_cache.get(key(filePath, time, width, height));
    }

    public void release() {
        m_listener = null;
        m_worker.shutdownNow();
        m_cache.clear();
    }

    private long request(String filePath, long time, int width, int height) {
        if (m_worker.isShutdown() || filePath == null || width <= 0 || height <= 0) {
            return 0;
        }
        long taskId = sNextTaskId.getAndIncrement();
        m_worker.execute(() -> {
            Bitmap image = new File(filePath).isFile() ? frame(filePath, time, width, height) : null;
            if (image != null) {
                m_cache.put(key(filePath, time, width, height), image);
            }
            m_mainHandler.post(() -> {
                IZveThumbnailListener listener = m_listener;
                if (listener == null) {
                    return;
                }
                if (image != null) {
                    listener.thumbnailArrived(taskId, image);
                } else {
                    listener.thumbnailFailed(taskId, filePath, "file not found");
                }
            });
        });
        return taskId;
    }

    private static Bitmap frame(String filePath, long time, int width, int height) {
        Bitmap source = null;
        if (ZveAVFileInfo.isImage(filePath)) {
            source = BitmapFactory.decodeFile(filePath);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                source = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException ignored) {
                // Not readable: a plain frame below.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (source == null) {
            Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.DKGRAY);
            return blank;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    private static String key(String filePath, long time, int width, int height) {
        return filePath + "@" + time + ":" + width + "x" + height;
    }
}
