/*
 * Turns unix-second timestamps into text: a relative "ago" label for recent times, and otherwise a
 * date formatted by a pattern in the device's default locale.
 */
package com.quavitor.chao.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the API's times, which are unix seconds.
 */
public class TimeUtil {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date.
     */
    public static String convertCommentTimeToString(long seconds) {
        // Current time in seconds minus the timestamp; a future timestamp gives a negative value,
        // which falls into the first branch. Example: 7500 seconds ago gives 7500 / 3600 = 2, so
        // "2小时前".
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        // Seven days or more falls back to the absolute date.
        return convertTimeToString(seconds, "yyyy-MM-dd");
    }

    public static String convertTimeToString(long seconds, String pattern) {
        return convertDateToString(new Date(seconds * 1000), pattern);
    }

    public static String convertDateToString(Date date, String pattern) {
        // A new SimpleDateFormat per call, since that class is not thread-safe to share; it
        // formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
