/*
 * Places a popup relative to an anchor view. Builder only keeps the activity and the content view
 * for the private constructor. showAtAnchorView measures the content at its natural size, turns
 * the two positions into x and y offsets through calculateX and calculateY, adds the caller's
 * offsets, and shows it as a drop-down from the anchor.
 */
package com.quavitor.chao.guide.smartpopupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * PopupWindow placed beside an anchor view by a VerticalPosition and a HorizontalPosition, e.g.
 * BELOW + CENTER shows it under the anchor, centred on it. It closes on a touch outside.
 */
public class SmartPopupWindow extends android.widget.PopupWindow {

    private final Activity mActivity;

    private SmartPopupWindow(Activity activity, View contentView) {
        // Sized by its content; the final true makes the window focusable.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        // A transparent background lets outside touches close the window without drawing anything
        // behind the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void showAtAnchorView(View anchor, @VerticalPosition int verticalPos, @HorizontalPosition int horizontalPos) {
        showAtAnchorView(anchor, verticalPos, horizontalPos, 0, 0);
    }

    /**
     * x and y move the popup further right and down from the computed place. Nothing is shown
     * once the activity is finishing.
     */
    public void showAtAnchorView(View anchor, @VerticalPosition int verticalPos, @HorizontalPosition int horizontalPos, int x, int y) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        View contentView = getContentView();
        // UNSPECIFIED specs give the content's natural size before the window exists, which the
        // position math needs.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // The caller's extra offsets are added on top of the computed ones.
        x += calculateX(anchor, horizontalPos, width);
        y += calculateY(anchor, verticalPos, height);
        // Offsets are from the anchor's bottom-left corner, which is where showAsDropDown puts
        // the popup with no offset.
        PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
    }

    private int calculateY(View anchor, int verticalPos, int height) {
        switch (verticalPos) {
            case VerticalPosition.ABOVE:
                // Anchor 100 px high, popup 40 px: -140 puts the popup's bottom on the anchor's
                // top.
                return -(anchor.getHeight() + height);
            case VerticalPosition.ALIGN_TOP:
                return -anchor.getHeight();
            case VerticalPosition.ALIGN_BOTTOM:
                return -height;
            case VerticalPosition.CENTER:
                // With the same 100 and 40: -(50 + 20) = -70, so the popup's top sits 30 px below
                // the anchor's top, centred on it.
                return -(anchor.getHeight() / 2 + height / 2);
            case VerticalPosition.BELOW:
            default:
                return 0;
        }
    }

    private int calculateX(View anchor, int horizontalPos, int width) {
        switch (horizontalPos) {
            case HorizontalPosition.LEFT:
                // Negative width puts the popup's right edge on the anchor's left edge.
                return -width;
            case HorizontalPosition.RIGHT:
                return anchor.getWidth();
            case HorizontalPosition.ALIGN_RIGHT:
                return anchor.getWidth() - width;
            case HorizontalPosition.CENTER:
                // Anchor 200 px wide, popup 80 px: (200 - 80) / 2 = 60 from the anchor's left
                // edge.
                return (anchor.getWidth() - width) / 2;
            case HorizontalPosition.ALIGN_LEFT:
            default:
                return 0;
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private final View mContentView;

        private Builder(Activity activity, View contentView) {
            mActivity = activity;
            mContentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        /**
         * Each call creates a new window that shares the same content view.
         */
        public SmartPopupWindow createPopupWindow() {
            return new SmartPopupWindow(mActivity, mContentView);
        }
    }
}
