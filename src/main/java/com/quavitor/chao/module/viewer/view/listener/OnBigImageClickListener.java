package com.quavitor.chao.module.viewer.view.listener;

import android.view.View;

/**
 * A tap on the big image; position is the page shown.
 */
public interface OnBigImageClickListener {
    void onClick(View view, int position);
}
