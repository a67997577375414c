package com.quavitor.chao.module.viewer.view.listener;

import android.view.View;

/**
 * A long press on the big image; position is the page shown. Return true when it was consumed.
 */
public interface OnBigImageLongClickListener {
    boolean onLongClick(View view, int position);
}
