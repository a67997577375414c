/*
 * Listens to the accelerometer while any of the app's activities is in the foreground. When three
 * sharp swings arrive close together, it shows a feedback dialog over the current activity. init
 * registers lifecycle callbacks that count resumed activities, remember the latest one, and start
 * or stop the sensor listener as that count moves between zero and one; enable can switch
 * listening on or off at any time. The sensor listener throttles readings, detects swings and
 * calls startFlow, which shows one cached Dialog that is dismissed and dropped when its activity
 * pauses. All state is static and shared by these callbacks.
 */
package com.quavitor.chao.module.setting.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.util.QQUtil;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.setting.FeedbackShotActivity;

/**
 * 摇一摇反馈
 */
public class ShakeHelper {

    /**
     * Readings that arrive sooner than this after the last accepted one are dropped, and the
     * stored axis values are left unchanged.
     */
    private static final int UPTATE_INTERVAL_TIME = 100; // 毫秒

    /**
     * This is the single dialog in use. Shakes reuse it, and it is set back to null when its
     * activity pauses, so the next shake builds a new one on the new activity.
     */
    static Dialog mDialog;
    /**
     * An axis counts as a swing only when it changes by more than this many m/s² between two
     * accepted readings.
     */
    private static final float ACC_DELTA_THRESHOLD = 20;

    /**
     * True while the listener is registered, so repeated start or stop calls register or
     * unregister at most once.
     */
    private static boolean sListening;

    /**
     * Last value passed to enable(). The resume callback starts the sensor only while this is true.
     */
    private static boolean sEnabled = true;

    /**
     * When false, startFlow ignores detected shakes while the sensor keeps running.
     */
    public static boolean canHandleShake = true;

    /**
     * The most recently resumed activity, held only until that same activity pauses.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activeActivity;
    /**
     * Resumes minus pauses; the sensor runs while this is above zero and sEnabled is true.
     */
    private static int activeNum;

    public static void init(Context context, boolean enable) {

        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activeActivity = activity;
                activeNum++;
                // Only the first resume after none were active starts the sensor. Example: A
                // resumes, count 1, start; A pauses, count 0, stop; B resumes, count 1, start
                // again.
                if (activeNum == 1 && sEnabled) {
                    start();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The check leaves the dialog and reference alone when the paused activity is not
                // the latest resumed one.
                if (activity == activeActivity) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    activeActivity = null;
                }
                activeNum--;
                if (activeNum == 0) {
                    stop();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // With true, this starts listening at once, even before any activity has resumed.
        enable(enable);
    }

    /**
     * Stores the flag for the resume callback and starts or stops the listener immediately.
     */
    public static void enable(boolean enable) {
        sEnabled = enable;
        if (enable) {
            start();
        } else {
            stop();
        }
    }

    private static float lastAX = 0;
    private static float lastAY = 0;
    private static float lastAZ = 0;
    private static long lastUpdateTime;

    private static void start() {
        if (sListening) {
            return;
        }

        SensorManager sm = (SensorManager) Utils.getApp().getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }

        // Without a sensor service or accelerometer, sListening stays false and nothing is
        // registered.
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sListening = true;
            // delay，降低获取传感器信息频率
            sm.registerListener(sSensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private static void stop() {
        if (!sListening) {
            return;
        }

        sListening = false;
        // sListening is cleared before the service lookup, so a missing service still leaves the
        // helper marked as stopped.
        SensorManager sm = (SensorManager) Utils.getApp().getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        sm.unregisterListener(sSensorEventListener);
    }


    /**
     * Time of the last reading that passed the swing test, and the length of the current run of
     * swings.
     */
    private static long lastValidShakeTime;
    private static int count = 0;

    private static SensorEventListener sSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long nowTime = System.currentTimeMillis();

            if ((nowTime - lastUpdateTime) < UPTATE_INTERVAL_TIME) {
                return;
            }
            lastUpdateTime = nowTime;

            // The x or y swing test needs a change above 20 where the old and new values differ in
            // sign or one of them is zero; for z the change must exceed 20 plus twice standard
            // gravity, about 39.6. Example: x going from 12 to -10 changes by 22 with product
            // -120, so it is a swing; z going from 9.8 to -15 gives 24.8 - 19.6 = 5.2, so it is
            // not.
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            // z 轴的变化量扣除两倍重力加速度后再比较
            if ((Math.abs(x - lastAX) > ACC_DELTA_THRESHOLD && lastAX * x <= 0)
                    || (Math.abs(y - lastAY) > ACC_DELTA_THRESHOLD && lastAY * y <= 0)
                    || (Math.abs(z - lastAZ) - SensorManager.STANDARD_GRAVITY * 2 > ACC_DELTA_THRESHOLD && lastAZ * z <= 0)) {

                Log.d("shine", "加速度 OK：" +
                        "x:" + (x - lastAX) +
                        ",y:" + (y - lastAY) +
                        ",z:" + (Math.abs(z - lastAZ) - SensorManager.STANDARD_GRAVITY * 2));

                // A swing within 250 ms of the previous one extends the run, and a longer gap
                // restarts the count at zero. Three swings each within 250 ms of the last give
                // counts 0, 1 and 2, and the third one triggers.
                if (nowTime - lastValidShakeTime < 250) {
                    Log.d("shine", "时间间距 OK:" + (nowTime - lastValidShakeTime));
                    count++;
                } else {
                    Log.d("shine", "时间间距太大:" + (nowTime - lastValidShakeTime));
                    count = 0;
                }

                lastValidShakeTime = nowTime;

                // After the reset, lastValidShakeTime is still fresh, so two more quick swings are
                // enough to trigger again.
                if (count > 1) {
                    count = 0;
                    startFlow();
                }
            }

            // These are stored for every reading that passed the throttle, whether or not it was a
            // swing.
            lastAX = x;
            lastAY = y;
            lastAZ = z;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private static void startFlow() {

        if (!canHandleShake) {
            return;
        }

        // This is null between a pause and the next resume, and then the shake does nothing.
        if (activeActivity != null) {
            showFeedbackDialog(activeActivity);
        }
    }

    private static void showFeedbackDialog(Activity context) {
        // The dialog is built once per activity; a later shake just shows it again.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.NormalDialogStyle);

            View contentView = View.inflate(context, R.layout.dialog_feedback, null);
            Button btnConfirm = contentView.findViewById(R.id.btnConfirm);
            Button btnCancel = contentView.findViewById(R.id.btnCancel);
            mDialog.setContentView(contentView);
            mDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = mDialog.getWindow();

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ConvertUtils.dp2px(312);
            lp.height = ConvertUtils.dp2px(255);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                    // The 50 ms delay lets the dismissal take effect before the activity's
                    // screenshot is taken.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap reaches FeedbackShotActivity through the disk cache, and
                            // the activity opens even when capture fails.
                            Bitmap bitmap = ScreenUtils.screenShot(context, true);
                            if (bitmap != null) {
                                CacheDiskStaticUtils.put("KEY_BITMAP_FEEDBACK", bitmap);
                            }
                            BaseActivity.toNext(FeedbackShotActivity.class);
                        }
                    }, 50);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button calls QQUtil.joinQQGroup with the activity and then closes the
                    // dialog.
                    QQUtil.joinQQGroup(context);
                    mDialog.dismiss();
                }
            });

            // These settings override the earlier setCanceledOnTouchOutside(false), so both back
            // press and an outside touch close the dialog.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
        }

        // An exception from show, for example when the activity's window is gone, is printed and
        // otherwise ignored.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
