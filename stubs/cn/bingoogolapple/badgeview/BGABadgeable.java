/**
 * Stand-in for the BGABadgeView library (not served by any registry): what a view with a badge
 * offers, so code holding a plain ImageView can check for it and show or hide the badge.
 */
package cn.bingoogolapple.badgeview;

import android.graphics.Bitmap;

public interface BGABadgeable {

    /**
     * A small dot.
     */
    void showCirclePointBadge();

    /**
     * A pill with the text, e.g. a count.
     */
    void showTextBadge(String badgeText);

    /**
     * The given picture, e.g. a verified mark.
     */
    void showDrawableBadge(Bitmap bitmap);

    void hiddenBadge();

    boolean isShowBadge();

    BGABadgeViewHelper getBadgeViewHelper();
}
