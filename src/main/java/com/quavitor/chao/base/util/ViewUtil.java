package com.quavitor.chao.base.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * View size and visibility helpers.
 */
public class ViewUtil {

    /**
     * Sets the layout height in pixels; a view without layout params gets match-parent width.
     */
    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * How much of the view's height is on screen, 0 to 100. A view that is not laid out, not
     * shown or scrolled fully away gives 0.
     */
    public static int getVisibilityPercents(View view) {
        if (view == null || !view.isShown()) {
            return 0;
        }
        int height = view.getHeight();
        if (height <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / height;
    }
}
