/** Stand-in for AndroidUtilCode's CacheDiskStaticUtils: bitmaps kept as PNG files under the app's cache dir, by key. */
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class CacheDiskStaticUtils {

    private CacheDiskStaticUtils() {
    }

    /**
     * Stores the bitmap losslessly; a null bitmap removes the key.
     */
    public static void put(String key, Bitmap value) {
        if (value == null) {
            DiskCache.remove(key);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, bos);
        DiskCache.put(key, bos.toByteArray());
    }

    /**
     * The stored bitmap, or null when there is none.
     */
    public static Bitmap getBitmap(String key) {
        byte[] data = DiskCache.get(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static boolean remove(String key) {
        return DiskCache.remove(key);
    }
}
