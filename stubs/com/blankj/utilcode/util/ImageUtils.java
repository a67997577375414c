/** Stand-in for AndroidUtilCode's ImageUtils: image dimensions read from the file header. */
package com.blankj.utilcode.util;

import android.graphics.BitmapFactory;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * {width, height} of the image file in px, read without decoding the pixels; {-1, -1} when
     * the file is missing or not an image.
     */
    public static int[] getSize(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return new int[]{-1, -1};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        BitmapFactory.decodeFile(filePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
