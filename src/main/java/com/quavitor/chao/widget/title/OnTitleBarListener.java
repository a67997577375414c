package com.quavitor.chao.widget.title;

import android.view.View;

/**
 * Clicks on the three parts of a TitleBar; each gets the view that was tapped.
 */
public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
