/** Stand-in for the Sina Weibo SDK 4.x (proprietary, not served by any registry): an image to share (plain data). */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
