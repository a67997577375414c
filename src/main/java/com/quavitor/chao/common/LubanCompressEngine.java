/*
 * Compresses picked photos on one worker thread. The public compress walks the list, hands each
 * image to the private compress, and reports once at the end. The private compress opens the image
 * twice through decode, once for its size and once to decode it, then scales and turns it with
 * rotation's EXIF angle and writes a JPEG into the cache folder. The singleton keeps no state
 * between calls, so calls don't depend on each other.
 */
package com.quavitor.chao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.huantansheng.easyphotos.engine.CompressEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Compresses the images picked in EasyPhotos before they reach the editor: each one is re-encoded
 * as a JPEG, upright and at most 1920 px on its long side, into the cache folder, and its
 * compressPath points there. Videos and images that can't be read keep no compressPath. The work
 * runs on a background thread, and the callback is called there too.
 */
public class LubanCompressEngine implements CompressEngine {

    /**
     * Long-side limit in pixels, used both for choosing the decode sample size and for the final
     * exact scale.
     */
    public static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;
    private static final String CACHE_DIR = "luban_disk_cache";

    private static volatile LubanCompressEngine instance;

    private LubanCompressEngine() {
    }

    public static LubanCompressEngine getInstance() {
        if (instance == null) {
            synchronized (LubanCompressEngine.class) {
                if (instance == null) {
                    instance = new LubanCompressEngine();
                }
            }
        }
        return instance;
    }

    /**
     * onSuccess when every image was compressed, else onFailed with the number that failed.
     */
    @Override
    public void compress(Context context, final ArrayList<Photo> photos, final CompressCallback callback) {
        // Falls back to the passed context when the application context is null; the worker thread
        // uses only this one.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int failed = 0;
                // The index goes into the output file name, so two photos written in the same
                // millisecond still get different files.
                for (int i = 0; i < photos.size(); i++) {
                    Photo photo = photos.get(i);
                    // Null entries and videos are skipped and not counted, so a list of only
                    // videos ends in onSuccess.
                    if (photo == null || photo.isVideo()) {
                        continue;
                    }
                    try {
                        photo.compressPath = compress(appContext, photo, i).getAbsolutePath();
                    } catch (Exception | OutOfMemoryError e) {
                        failed++;
                    }
                }
                if (failed == 0) {
                    callback.onSuccess();
                } else {
                    // The message starts with the number of failed photos, e.g. "2 张图片压缩失败".
                    callback.onFailed(failed + " 张图片压缩失败");
                }
            }
        }, "LubanCompressEngine").start();
    }

    private static File compress(Context context, Photo photo, int index) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, photo, bounds);
        // With inJustDecodeBounds the first pass only fills outWidth and outHeight; a value of 0
        // or less means the source could not be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot read " + photo.path);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);

        // Decode at the largest power-of-two reduction that keeps the long side at 1920 or more,
        // then scale down exactly.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Integer division: for a 4000 px long side, 4000/2 = 2000 >= 1920 gives 2, then 4000/4 =
        // 1000 stops, so it decodes at 2000. A 3000 px side gives 3000/2 = 1500 and stays at 1.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, photo, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + photo.path);
        }

        Matrix matrix = new Matrix();
        // Measured on the decoded bitmap, not on bounds, because that is the size the matrix acts
        // on. For 2000 px the scale is 1920/2000 = 0.96.
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLong > MAX_SIDE) {
            float scale = (float) MAX_SIDE / decodedLong;
            matrix.postScale(scale, scale);
        }
        // The turn is added after the scale; createBitmap fits the turned result into a new
        // bitmap, so no extra translate is needed.
        int degrees = rotation(photo.path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        Bitmap result = bitmap;
        // With no scale and no turn, the decoded bitmap is written as it is, without a copy.
        if (!matrix.isIdentity()) {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the same bitmap, and recycling it then would destroy the
            // result.
            if (result != bitmap) {
                bitmap.recycle();
            }
        }

        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            // Recycled before throwing, as the caller never gets the bitmap.
            result.recycle();
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!result.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot encode " + out);
            }
        } finally {
            // Runs on encode failure too; the stream is closed and the bitmap freed, and the
            // exception still reaches the caller.
            stream.close();
            result.recycle();
        }
        return out;
    }

    /**
     * Reads from the file path, or from the content uri when there is no path.
     */
    private static Bitmap decode(Context context, Photo photo, BitmapFactory.Options options) throws IOException {
        // A readable file path wins over the uri; both passes of compress take the same branch, so
        // the sizes they see match.
        if (!TextUtils.isEmpty(photo.path) && new File(photo.path).isFile()) {
            return BitmapFactory.decodeFile(photo.path, options);
        }
        if (photo.uri == null) {
            throw new IOException("no source for " + photo);
        }
        InputStream in = context.getContentResolver().openInputStream(photo.uri);
        if (in == null) {
            throw new IOException("cannot open " + photo.uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The clockwise turn the file's EXIF orientation asks for; 0 without one.
     */
    private static int rotation(String path) {
        // Photos known only by uri get no rotation.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and transposed orientations also land here and are written unturned.
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
