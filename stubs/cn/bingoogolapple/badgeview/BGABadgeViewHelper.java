/**
 * Stand-in for the BGABadgeView library (not served by any registry): the badge state of one view
 * (hidden, dot, text or picture), where it sits on the view, and its drawing over the view's
 * content.
 */
package cn.bingoogolapple.badgeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

/**
 * Takes only the view and reads no layout attributes, so badge style comes from the setters alone,
 * and it has no touch or drag handling. The library's helper also reads badge attributes from the
 * layout and can let the user drag a badge away.
 */
public class BGABadgeViewHelper {

    public enum BadgeGravity {
        RightTop,
        RightCenter,
        RightBottom
    }

    private final View mBadgeView;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private BadgeGravity mBadgeGravity = BadgeGravity.RightTop;
    private int mBadgeBgColor = Color.RED;
    private int mBadgeTextColor = Color.WHITE;
    private float mBadgeTextSize;
    private float mHorizontalMargin;
    private float mVerticalMargin;
    private boolean mIsShowBadge;
    private String mBadgeText;
    private Bitmap mBitmap;

    public BGABadgeViewHelper(View badgeView) {
        mBadgeView = badgeView;
        mBadgeTextSize = sp(10);
        mHorizontalMargin = dp(4);
        mVerticalMargin = dp(4);
    }

    public void setBadgeGravity(BadgeGravity gravity) {
        mBadgeGravity = gravity;
        mBadgeView.invalidate();
    }

    public void setBadgeBgColorInt(int color) {
        mBadgeBgColor = color;
        mBadgeView.invalidate();
    }

    public void setBadgeTextColorInt(int color) {
        mBadgeTextColor = color;
        mBadgeView.invalidate();
    }

    public void setBadgeTextSizeSp(int textSize) {
        mBadgeTextSize = sp(textSize);
        mBadgeView.invalidate();
    }

    public void setBadgeHorizontalMarginDp(int marginDp) {
        mHorizontalMargin = dp(marginDp);
        mBadgeView.invalidate();
    }

    public void setBadgeVerticalMarginDp(int marginDp) {
        mVerticalMargin = dp(marginDp);
        mBadgeView.invalidate();
    }

    public void showCirclePointBadge() {
        show(null, null);
    }

    public void showTextBadge(String badgeText) {
        show(badgeText, null);
    }

    public void showDrawableBadge(Bitmap bitmap) {
        show(null, bitmap);
    }

    public void hiddenBadge() {
        mIsShowBadge = false;
        mBadgeText = null;
        mBitmap = null;
        mBadgeView.invalidate();
    }

    public boolean isShowBadge() {
        return mIsShowBadge;
    }

    private void show(String text, Bitmap bitmap) {
        mIsShowBadge = true;
        mBadgeText = text;
        mBitmap = bitmap;
        mBadgeView.invalidate();
    }

    /**
     * Called by the view after it has drawn its own content.
     */
    public void drawBadge(Canvas canvas) {
        if (!mIsShowBadge) {
            return;
        }
        float width;
        float height;
        if (mBitmap != null) {
            width = mBitmap.getWidth();
            height = mBitmap.getHeight();
        } else if (!TextUtils.isEmpty(mBadgeText)) {
            mBadgePaint.setTextSize(mBadgeTextSize);
            Paint.FontMetrics fm = mBadgePaint.getFontMetrics();
            height = fm.descent - fm.ascent + dp(2);
            width = Math.max(height, mBadgePaint.measureText(mBadgeText) + dp(8));
        } else {
            width = dp(8);
            height = width;
        }
        float right = mBadgeView.getWidth() - mHorizontalMargin;
        float top;
        if (mBadgeGravity == BadgeGravity.RightCenter) {
            top = (mBadgeView.getHeight() - height) / 2;
        } else if (mBadgeGravity == BadgeGravity.RightBottom) {
            top = mBadgeView.getHeight() - mVerticalMargin - height;
        } else {
            top = mVerticalMargin;
        }
        mBadgeRect.set(right - width, top, right, top + height);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mBadgeRect.left, mBadgeRect.top, null);
            return;
        }
        mBadgePaint.setColor(mBadgeBgColor);
        canvas.drawRoundRect(mBadgeRect, height / 2, height / 2, mBadgePaint);
        if (!TextUtils.isEmpty(mBadgeText)) {
            mBadgePaint.setColor(mBadgeTextColor);
            mBadgePaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mBadgePaint.getFontMetrics();
            float baseline = mBadgeRect.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mBadgeText, mBadgeRect.centerX(), baseline, mBadgePaint);
        }
    }

    private float dp(float value) {
        return value * mBadgeView.getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return value * mBadgeView.getResources().getDisplayMetrics().scaledDensity;
    }
}
