package com.zhihu.media.videoedit.media;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the ZVE video engine's media file description (engine not served by any registry).
 * libvideoedit fills it through readFrom: image sizes come from BitmapFactory, audio and video
 * duration, size and rotation from MediaMetadataRetriever; what neither can read keeps its stored
 * value. Durations are in milliseconds.
 */
public class ZveAVFileInfo {

    public long duration;
    public int width;
    public int height;
    public int rotate;

    /**
     * Returns false only when the file is missing.
     */
    public boolean readFrom(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        if (isImage(filePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            width = options.outWidth > 0 ? options.outWidth : width;
            height = options.outHeight > 0 ? options.outHeight : height;
            return true;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            duration = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            width = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
            height = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
            rotate = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotate);
        } catch (RuntimeException ignored) {
            // Not a media file the retriever can read: keep what is stored.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    public static boolean isImage(String filePath) {
        String name = filePath.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".gif");
    }

    private static long number(MediaMetadataRetriever retriever, int key, long stored) {
        String value = retriever.extractMetadata(key);
        try {
            return value != null ? Long.parseLong(value.trim()) : stored;
        } catch (NumberFormatException e) {
            return stored;
        }
    }
}
