/** Stand-in for Zhihu's Matisse (fork API, not served by any registry): loads the picker's thumbnails. */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Loads the image (or a video's frame) at uri into imageView, about resize pixels square.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
