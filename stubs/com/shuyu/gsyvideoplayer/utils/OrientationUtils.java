/**
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): while
 * enabled, turns the activity to landscape when the device is held sideways and back to portrait
 * when it is held upright.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mListener;

    /**
     * The player is the one shown in the activity; turning needs only the activity.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (degrees < 30 || degrees > 330) {
                    request(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (degrees > 240 && degrees < 300) {
                    request(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees > 60 && degrees < 120) {
                    request(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        setEnable(true);
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mListener.enable();
        } else {
            mListener.disable();
        }
    }

    /**
     * Back to portrait.
     */
    public void backToProtVideo() {
        request(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Stops following the device for good.
     */
    public void releaseListener() {
        mListener.disable();
    }

    private void request(int orientation) {
        if (mActivity.getRequestedOrientation() != orientation) {
            mActivity.setRequestedOrientation(orientation);
        }
    }
}
