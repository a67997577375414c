/*
 * Detects repeated taps on the same view within a time window. It keeps the last tap time per view
 * id in a static map keyed by activity. isDoubleClick records each tap and returns true when it
 * follows the previous one by less than the duration, and removeClickView drops an activity's
 * whole record.
 */
package com.quavitor.chao.base.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ClickUtil {

    /**
     * An activity's entry stays here until removeClickView is called for it.
     */
    private static Map<Activity, SparseArray<Long>> viewIdMap = new HashMap<>();

    /**
     * 判断点击是否是快速点击，默认间隔时长为1000毫秒
     * @param activity
     * @param v
     * @return
     */
    public static boolean isDoubleClick(Activity activity, View v) {
        return isDoubleClick(activity, 1000,v);
    }

    /**
     * The first tap in an activity only creates its array and returns false. Later, String.valueOf
     * turns a missing entry into "null", meaning the view's first tap: its time is stored and
     * false is returned. Otherwise, with a duration of 1000, a previous tap at 5000 ms and this
     * one at 5600 ms give 600 < 1000, so true. The stored time is updated either way, so taps
     * every 600 ms keep returning true. The lookup runs on a new thread, and blockingFirst waits
     * for it.
     */
    public static boolean isDoubleClick(Activity activity, long duration, View v) {
        if (viewIdMap.containsKey(activity)) {
            SparseArray clickView = viewIdMap.get(activity);
            return (Boolean) Flowable.just(clickView)
                    .subscribeOn(Schedulers.newThread())
                    .map(newClickView -> String.valueOf(clickView.get(v.getId())))
                    .to(flowable -> {
                        String beforeTimeStr = flowable.blockingFirst();
                        if (beforeTimeStr.equals("null")) {
                            clickView.put(v.getId(), System.currentTimeMillis());
                            return false;
                        }
                        long nowTime = System.currentTimeMillis();
                        long beforeTime = Long.parseLong(beforeTimeStr);
                        if (nowTime - beforeTime < duration) {//间隔时间内返回快速点击
                            clickView.put(v.getId(), nowTime);
                            return true;
                        } else {
                            clickView.put(v.getId(), nowTime);
                            return false;
                        }
                    });
        } else {
            SparseArray clickView = new SparseArray();
            clickView.put(v.getId(), System.currentTimeMillis());
            viewIdMap.put(activity, clickView);
            return false;
        }
    }


    /**
     * 销毁某个页面的控件点击时间
     *
     * @param activityInstance
     */
    public static void removeClickView(Activity activityInstance) {
        if (viewIdMap.containsKey(activityInstance)) {
            viewIdMap.remove(activityInstance);
        }
    }
}
