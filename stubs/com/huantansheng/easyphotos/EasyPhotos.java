/**
 * Stand-in for the EasyPhotos library (not served by any registry): opens the plain album
 * (ui.EasyPhotosActivity) through an AlbumBuilder, and draws watermarks onto bitmaps.
 */
package com.huantansheng.easyphotos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /**
     * @param isShowCamera kept only: the plain album has no camera entry
     * @param imageEngine  loads the album's thumbnails
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }

    /**
     * Draws watermark onto image (which must be mutable) at its own size, offsetX and offsetY pixels
     * in from the edges of the chosen corner. position: 0 bottom left, 1 bottom right, 2 bottom
     * centre, 3 top left, 4 top right; other values count as 0.
     */
    public static void addWatermark(Bitmap watermark, Bitmap image, int offsetX, int offsetY, int position) {
        int right = image.getWidth() - watermark.getWidth() - offsetX;
        int bottom = image.getHeight() - watermark.getHeight() - offsetY;
        int left;
        int top;
        switch (position) {
            case 1:
                left = right;
                top = bottom;
                break;
            case 2:
                left = (image.getWidth() - watermark.getWidth()) / 2;
                top = bottom;
                break;
            case 3:
                left = offsetX;
                top = offsetY;
                break;
            case 4:
                left = right;
                top = offsetY;
                break;
            default:
                left = offsetX;
                top = bottom;
                break;
        }
        new Canvas(image).drawBitmap(watermark, left, top, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }
}
