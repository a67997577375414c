/*
 * Holds fixed values shared by the demo: two directories on external storage, default and bound
 * durations in milliseconds, thumbnail sizes, and the name and keys of the preference file.
 * GlobalSettings reads each key with the matching default here as its fallback, and
 * PreviewActivity writes saved output into OUTPUT_DIR.
 */
package com.zhihu.media.videoeditdemo.shootedit.misc;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Built once at class load from the external storage root; this is only a path, and the
     * directory is not created here.
     */
    public static final File CACHE_DIR = new File(Environment.getExternalStorageDirectory(), "ZveDemoOutput");

    /**
     * Target folder for PreviewActivity's compiled video and copied photo; like CACHE_DIR it is a
     * path only and is not created by this class.
     */
    public static final File OUTPUT_DIR=new File(Environment.getExternalStorageDirectory(),"Android/data/com.quavitor.chao/cache/");
    /**
     * Values returned by GlobalSettings when no preference is stored under the matching key.
     */
    public static final int DEFAULT_THUMBNAIL_WIDTH = 48;
    public static final int DEFAULT_THUMBNAIL_HEIGHT = 48;
    public static final int DEFAULT_THUMBNAIL_INTERVAL_MS = 2000;
    public static final int MAX_THUMBNAIL_HEIGHT = 258;
    public static final int MAX_THUMBNAIL_WIDTH = 48;
    /**
     * Nothing in this class checks stored values against these MIN and MAX bounds.
     */
    public static final int MIN_THUMBNAIL_INTERVAL_UNIT_MS = 100;
    public static final int DEFAULT_IMAGE_SHOW_DURATION = 5000;
    public static final int MIN_IMAGE_SHOW_DURATION_UNIT_MS = 100;
    public static final int DEFAULT_TEXT_SHOW_DURATION_MS = 3000;
    public static final int MIN_TEXT_SHOW_DURATION_MS = 500;
    public static final int DEFAULT_MUSIC_FADE_IN_DURATION_MS = 1500;
    public static final int MIN_MUSIC_FADE_IN_DURATION_MS = 500;
    public static final int MIN_MUSIC_FADE_IN_UNIT_MS = 100;
    public static final int MAX_MUSIC_FADE_IN_DURATION_MS = 3000;

    public static final int DEFAULT_MUSIC_FADE_OUT_DURATION_MS = 1500;
    public static final int MIN_MUSIC_FADE_OUT_DURATION_MS = 500;
    public static final int MIN_MUSIC_FADE_OUT_UNIT_MS = 100;
    public static final int MAX_MUSIC_FADE_OUT_DURATION_MS = 3000;

    /**
     * Name of the private SharedPreferences file that GlobalSettings opens for every read and
     * write; values saved under an old name are not found after renaming it.
     */
    public static final String PREF_NAME = "ZveDemoPreference";
    public static final String PREF_KEY_THUMBNAIL_WIDTH = "pref_key_thumbnail_width";
    public static final String PREF_KEY_THUMBNAIL_HEIGHT = "pref_key_thumbnail_height";
    public static final String PREF_KEY_THUMBNAIL_INTERVAL = "pref_key_thumbnail_interval";
    public static final String PREF_KEY_IMAGE_SHOW_DURATION = "pref_key_image_show_duration";
    public static final String PREF_KEY_TEXT_SHOW_DURATION = "pref_key_text_show_duration";
    public static final String PREF_KEY_MUSIC_FADE_IN_DURATION = "pref_key_music_fade_in_duration";
    public static final String PREF_KEY_MUSIC_FADE_OUT_DURATION = "pref_key_music_fade_out_duration";
}
