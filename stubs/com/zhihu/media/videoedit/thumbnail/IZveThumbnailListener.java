package com.zhihu.media.videoedit.thumbnail;

import android.graphics.Bitmap;

/**
 * Stand-in for the ZVE video engine's thumbnail callback (engine not served by any registry).
 */
public interface IZveThumbnailListener {
    void thumbnailArrived(long taskId, Bitmap image);

    void thumbnailFailed(long taskId, String filePath, String error);
}
