/*
 * Gives process-wide access to the demo's tunable values stored in a private SharedPreferences
 * file, falling back to the defaults in Constants when a key is absent. The singleton keeps no
 * state of its own: every getter takes a Context and looks the preference up on each call, and
 * putInt writes through apply.
 */
package com.zhihu.media.videoeditdemo.shootedit.misc;

import android.content.Context;

public class GlobalSettings {

    private GlobalSettings() {

    }

    /**
     * The holder defers creating the instance until getInstance first touches it, and JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final GlobalSettings INSTANCE = new GlobalSettings();
    }

    public static GlobalSettings getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * thumbnail video parameter, and you should know what you are doing.
     */

    public int getThumbnailWidth(Context context) {
        return getInt(context, Constants.PREF_KEY_THUMBNAIL_WIDTH, Constants.DEFAULT_THUMBNAIL_WIDTH);
    }

    public int getThumbnailHeight(Context context) {
        return getInt(context, Constants.PREF_KEY_THUMBNAIL_HEIGHT, Constants.DEFAULT_THUMBNAIL_HEIGHT);
    }

    public int getThumbnailInterval(Context context) {
        return getInt(context, Constants.PREF_KEY_THUMBNAIL_INTERVAL, Constants.DEFAULT_THUMBNAIL_INTERVAL_MS);
    }

    public int getImageShowDuration(Context context) {
        return getInt(context, Constants.PREF_KEY_IMAGE_SHOW_DURATION, Constants.DEFAULT_IMAGE_SHOW_DURATION);
    }

    public int getMusicFadeInDuration(Context context) {
        return getInt(context, Constants.PREF_KEY_MUSIC_FADE_IN_DURATION, Constants.DEFAULT_MUSIC_FADE_IN_DURATION_MS);
    }

    public int getMusicFadeOutDuration(Context context) {
        return getInt(context, Constants.PREF_KEY_MUSIC_FADE_OUT_DURATION, Constants.DEFAULT_MUSIC_FADE_OUT_DURATION_MS);
    }

    /**
     * Reads an int and widens it to long, so this key must be written with putInt; a value of
     * another type under the key would make getInt throw ClassCastException.
     */
    public long getTextShowDuration(Context context) {
        return getInt(context, Constants.PREF_KEY_TEXT_SHOW_DURATION, Constants.DEFAULT_TEXT_SHOW_DURATION_MS);
    }

    /**
     * Fixed at 400 ms and not backed by a preference, so putInt cannot change it.
     */
    public long getMinClipDurationMs() {
        return 400;
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so an
     * immediate getInt sees the new value.
     */
    public void putInt(Context context, String key, int value) {
        context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    /**
     * Opens the preference file afresh on each call and returns defValue when the key is absent.
     */
    public int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
