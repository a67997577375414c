/*
 * Builds test media: small files in the cache or sticker folder, with each video or audio path
 * registered on Robolectric's ShadowMediaMetadataRetriever so the app's metadata reads get a
 * duration and, for video, a size, rotation and first frame without decoding anything. Stickers
 * are written as PNG sequences or a two-frame GIF under the external files dir. Every file goes
 * through write, which makes the parent folder and returns the absolute path that serves as the
 * metadata key.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Media for the edit screen's tests: a few bytes under a media name, described to the platform's
 * MediaMetadataRetriever (Robolectric's) the way a real file would be, and the stickers the app
 * reads from its external files dir.
 */
public final class VideoEditMedia {

    /**
     * Only static helpers; no instances.
     */
    private VideoEditMedia() {
    }

    /** A 640x360 video of durationMs whose first frame is a plain bitmap. */
    public static String video(Context context, String name, long durationMs) throws IOException {
        String path = write(new File(context.getCacheDir(), name), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The shadow keys metadata by path string, so the app must open exactly the absolute path
        // returned here.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // 64x36 keeps the 16:9 ratio of the 640x360 registered above.
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        return path;
    }

    public static String audio(Context context, String name, long durationMs) throws IOException {
        // Only a duration is registered: no size, rotation or frame.
        String path = write(new File(context.getCacheDir(), name), new byte[]{'I', 'D', '3', 3, 0});
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return path;
    }

    /** The folder AnimatedImageEditPanel lists its stickers from. */
    public static File stickerDir(Context context) {
        return new File(context.getExternalFilesDir(""), "animatedImages");
    }

    /** A PNG sequence folder, e.g. banana/banana_000.png ... banana_007.png. */
    public static void pngSequence(Context context, String name, int frames) throws IOException {
        File dir = new File(stickerDir(context), name);
        dir.mkdirs();
        for (int i = 0; i < frames; i++) {
            BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
            // One pixel per frame, at column i % 20, so frames differ from one another for up to
            // 20 frames; %03d zero-pads the index so names sort in frame order.
            image.setRGB(i % 20, 0, 0xFFFF0000);
            ImageIO.write(image, "png", new File(dir, String.format("%s_%03d.png", name, i)));
        }
    }

    /** A 1x1 GIF of two frames shown 100 ms each. */
    public static void gif(Context context, String name) throws IOException {
        byte[] head = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                0x21, (byte) 0xFF, 0x0B, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0};
        byte[] frame = {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        // Room for the head, the frame block twice and one closing byte set below.
        byte[] bytes = new byte[head.length + 2 * frame.length + 1];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(frame, 0, bytes, head.length, frame.length);
        System.arraycopy(frame, 0, bytes, head.length + frame.length, frame.length);
        bytes[bytes.length - 1] = 0x3B;
        stickerDir(context).mkdirs();
        write(new File(stickerDir(context), name), bytes);
    }

    private static String write(File file, byte[] bytes) throws IOException {
        // Creates missing parent folders, then overwrites any existing file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // The absolute path is what video and audio register their metadata under.
        return file.getAbsolutePath();
    }
}
