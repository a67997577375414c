package com.quavitor.chao.module.viewer.view.listener;

import android.view.View;

/**
 * Drives the progress layout (ViewerManager.setProgressLayoutId) while an original-size image
 * downloads. currentProgress is that layout, inflated once into the viewer.
 */
public interface OnOriginProgressListener {

    /**
     * @param progress percent downloaded, 0 to 100
     */
    void progress(View currentProgress, int progress);

    /**
     * The original is shown; the layout is hidden right after.
     */
    void finish(View currentProgress);
}
