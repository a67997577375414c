package com.zhihu.media.videoeditdemo.shootedit.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a cover image for a video: its first frame, saved as a JPEG in the cache folder.
 */
public final class CoverUtils {
    private static final String TAG = "CoverUtils";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private CoverUtils() {
    }

    public interface OnLoadVideoImageListener {
        /**
         * Called on the main thread with the saved cover file.
         */
        void onLoadImage(File file);
    }

    /**
     * Works on a background thread. The listener hears only of success; a video whose frame
     * cannot be read or a file that cannot be written is logged and reported to no one.
     */
    public static void getImageForVideo(final String videoPath, final OnLoadVideoImageListener listener) {
        if (videoPath == null || listener == null) {
            return;
        }
        new Thread(() -> {
            final File cover = saveFirstFrame(videoPath);
            if (cover != null) {
                sMainHandler.post(() -> listener.onLoadImage(cover));
            }
        }, "video-cover").start();
    }

    private static File saveFirstFrame(String videoPath) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Logger.e(TAG, "Read frame failed: " + videoPath + ", " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing is left to free.
            }
        }
        if (frame == null) {
            Logger.w(TAG, "No frame in " + videoPath);
            return null;
        }
        File file = FileUtils.createCacheImageFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!frame.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            Logger.e(TAG, "Save cover failed: " + file + ", " + e);
            file.delete();
            return null;
        } finally {
            frame.recycle();
        }
        return file;
    }
}
