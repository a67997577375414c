/** Stand-in for AndroidUtilCode's ScreenUtils: screen size/density/rotation, orientation and full-screen switches, screenshots. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Full width of the display in px, system bars included, in the current orientation.
     */
    public static int getScreenWidth() {
        return getRealSize().x;
    }

    /**
     * Full height of the display in px, system bars included, in the current orientation.
     */
    public static int getScreenHeight() {
        return getRealSize().y;
    }

    @SuppressWarnings("deprecation")
    private static Point getRealSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            point.x = Resources.getSystem().getDisplayMetrics().widthPixels;
            point.y = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return point;
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * Rotation of the activity's display in degrees: 0, 90, 180 or 270.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean isLandscape() {
        return Utils.getApp().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setNonFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Draws the activity's window into a new bitmap, with the status bar strip cut off the top
     * when isDeleteStatusBar. Null when the window has not been laid out yet.
     */
    public static Bitmap screenShot(Activity activity, boolean isDeleteStatusBar) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        if (!isDeleteStatusBar) {
            return full;
        }
        int top = Math.min(BarUtils.getStatusBarHeight(), height - 1);
        Bitmap cut = Bitmap.createBitmap(full, 0, top, width, height - top);
        if (cut != full) {
            full.recycle();
        }
        return cut;
    }
}
