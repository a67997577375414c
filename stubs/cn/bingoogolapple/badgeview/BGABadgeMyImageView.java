/**
 * Stand-in for the BGABadgeView library (not served by any registry), whose annotation processor
 * made this class for the app's MyImageView: a MyImageView that draws a badge over its picture.
 */
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.quavitor.chao.base.widget.image.MyImageView;

/**
 * Forwards drawing and the show and hide calls to the helper, but no touch events; the library's
 * badge views pass touches to their helper, which gives their badges drag-to-dismiss.
 */
public class BGABadgeMyImageView extends MyImageView implements BGABadgeable {

    private BGABadgeViewHelper mBadgeViewHelper;

    public BGABadgeMyImageView(Context context) {
        this(context, null);
    }

    public BGABadgeMyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABadgeMyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgeViewHelper = new BGABadgeViewHelper(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBadgeViewHelper.drawBadge(canvas);
    }

    @Override
    public void showCirclePointBadge() {
        mBadgeViewHelper.showCirclePointBadge();
    }

    @Override
    public void showTextBadge(String badgeText) {
        mBadgeViewHelper.showTextBadge(badgeText);
    }

    @Override
    public void showDrawableBadge(Bitmap bitmap) {
        mBadgeViewHelper.showDrawableBadge(bitmap);
    }

    @Override
    public void hiddenBadge() {
        mBadgeViewHelper.hiddenBadge();
    }

    @Override
    public boolean isShowBadge() {
        return mBadgeViewHelper.isShowBadge();
    }

    @Override
    public BGABadgeViewHelper getBadgeViewHelper() {
        return mBadgeViewHelper;
    }
}
