/*
 * Checks SettingsActivity's form. Fields open with the current values. Save validates the fields,
 * and on success writes them to GlobalSettings and shows a success toast; on an error it shows a
 * specific toast and writes nothing. Seconds typed with decimals come back from GlobalSettings in
 * milliseconds. Each test builds its own activity into the shared field that set and text use.
 */
package com.zhihu.media.videoeditdemo.shootedit.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.quavitor.chao.TestServer;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing in the app opens the demo settings; they are opened as the manifest entry allows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Assigned at the start of each test before set or text is called, since both look up views in
     * it.
     */
    private SettingsActivity activity;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private void set(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedValuesReachTheGlobalSettings() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The form opens with width 48 and interval 2.0 s.
        assertEquals("48", text(R.id.et_thumbnail_width));
        assertEquals("2.0", text(R.id.et_thumbnail_interval));

        set(R.id.et_thumbnail_width, "40");
        set(R.id.et_thumbnail_interval, "1.5");
        set(R.id.et_music_fade_in_duration, "0.8");
        activity.findViewById(R.id.btn_save_settings).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(40, GlobalSettings.getInstance().getThumbnailWidth(context));
        // Typed seconds are stored in milliseconds: 1.5 gives 1 500 and, below, 0.8 gives 800.
        assertEquals(1500, GlobalSettings.getInstance().getThumbnailInterval(context));
        assertEquals(800, GlobalSettings.getInstance().getMusicFadeInDuration(context));
    }

    @Test
    public void wrongValuesAreRefusedAndNothingIsSaved() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();

        // A zero interval would make the editors divide a clip length by zero.
        set(R.id.et_thumbnail_interval, "0");
        set(R.id.et_thumbnail_width, "40");
        activity.findViewById(R.id.btn_save_settings).performClick();
        // A zero interval is refused even with a valid width beside it, and that width is not
        // saved, as checked further down.
        assertEquals("缩略图间隔错误", ShadowToast.getTextOfLatestToast());

        set(R.id.et_thumbnail_interval, "1.25");
        activity.findViewById(R.id.btn_save_settings).performClick();
        // 1.25 is refused as well, so not every positive decimal passes the interval check.
        assertEquals("缩略图间隔错误", ShadowToast.getTextOfLatestToast());

        set(R.id.et_thumbnail_interval, "");
        activity.findViewById(R.id.btn_save_settings).performClick();
        // An empty field fails parsing and gets a different toast from a value out of range.
        assertEquals("输入的格式有误", ShadowToast.getTextOfLatestToast());

        set(R.id.et_thumbnail_interval, "1");
        set(R.id.et_music_fade_out_duration, "3.1");
        activity.findViewById(R.id.btn_save_settings).performClick();
        // With the interval now valid, a fade out of 3.1 s is what gets refused.
        assertEquals("音乐淡出时间错误", ShadowToast.getTextOfLatestToast());

        // After four refused saves, the stored width and interval are still the 48 and 2 000 ms
        // shown at open.
        assertEquals(48, GlobalSettings.getInstance().getThumbnailWidth(context));
        assertEquals(2000, GlobalSettings.getInstance().getThumbnailInterval(context));

        // Restoring only refills the fields.
        activity.findViewById(R.id.btn_restore_default).performClick();
        // The fade-out field goes from 3.1 back to 1.5, while the stored values stay as checked
        // above.
        assertEquals("48", text(R.id.et_thumbnail_width));
        assertEquals("1.5", text(R.id.et_music_fade_out_duration));
    }
}
