/** Stand-in for the EasyPhotos library (not served by any registry): receives what the user chose in the album. */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    /**
     * Called on the main thread after the user confirmed a choice; a cancelled album calls nothing.
     *
     * @param photos          the chosen items, in the order they were picked
     * @param paths           their file paths, in the same order
     * @param isOriginalImage always false: the album has no "original image" switch
     */
    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalImage);
}
