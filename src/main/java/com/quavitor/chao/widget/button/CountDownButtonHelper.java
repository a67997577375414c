/*
 * Runs a seconds countdown on a Button. start() disables the button and starts the timer built in
 * the constructor, and each tick shows the remaining seconds. When the timer finishes, the button
 * is enabled again, its default text and a fixed color are restored, the started flag is cleared
 * and the listener, if set, is called. doCancel() stops the timer early. It re-enables the button
 * only if a countdown was running, and leaves the last tick text in place.
 */
package com.quavitor.chao.widget.button;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

import com.blankj.utilcode.util.ColorUtils;
import com.quavitor.chao.R;

public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private Button button;
    private OnFinishListener listener;
    private boolean isStarted = false;

    /**
     * 需要传 Button
     * 默认倒计时文字
     * 倒计时时长（秒）
     * 时间间隔（秒）
     */
    public CountDownButtonHelper(Button button, String defaultString, int time, int interval) {
        this.button = button;
        // Seconds are converted to milliseconds, and each tick comes 10 ms sooner than the
        // interval: time 60 and interval 1 give 60000 ms in total with 990 ms ticks.
        countDownTimer = new CountDownTimer(time * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long time) {
                // Integer division truncates, so the 15 ms makes a slightly early tick still round
                // to the intended second: 58990 ms becomes 59005 / 1000 = 59, not 58.
                long seconds = (time + 15) / 1000;//加 15ms 后换算为秒
                button.setText("已发送 " + seconds + "s");
                Log.d("CountDownButtonHelper", "time = " + time + " text = " + seconds);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                button.setTextColor(ColorUtils.getColor(R.color.deep_sky_blue));
                isStarted = false;
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void doCancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The flag stops a cancel before start() from changing the button. Unlike onFinish, the
        // text and color are not restored here.
        if (isStarted) {
            button.setEnabled(true);
            isStarted = false;
        }
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
        isStarted = true;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public interface OnFinishListener {
        void finish();
    }
}
