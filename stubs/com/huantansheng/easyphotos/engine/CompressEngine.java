/**
 * Stand-in for the EasyPhotos library (not served by any registry): the caller's compressor, run on
 * the chosen items before they are handed to the SelectCallback when isCompress(true) is set.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface CompressEngine {

    /**
     * Compresses the images among photos, writing each result's file path to its compressPath, then
     * reports once through the callback (from any thread). Items left without a compressPath
     * (videos, failures) get their original path.
     */
    void compress(Context context, ArrayList<Photo> photos, CompressCallback callback);

    interface CompressCallback {
        void onSuccess();

        void onFailed(String message);
    }
}
