/*
 * Checks that GlobalSettings getters return the Constants defaults until putInt stores a value
 * under the matching preference key, and that storing two keys leaves a third, the thumbnail
 * height, at its default.
 */
package com.zhihu.media.videoeditdemo.shootedit.misc;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

    @Test
    public void storedValuesReplaceTheDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalSettings settings = GlobalSettings.getInstance();
        assertEquals(Constants.DEFAULT_THUMBNAIL_WIDTH, settings.getThumbnailWidth(context));
        assertEquals(Constants.DEFAULT_TEXT_SHOW_DURATION_MS, settings.getTextShowDuration(context));

        // Writes under the same keys the getters read, so the next asserts see the stored values
        // instead of the defaults.
        settings.putInt(context, Constants.PREF_KEY_THUMBNAIL_WIDTH, 96);
        settings.putInt(context, Constants.PREF_KEY_TEXT_SHOW_DURATION, 5000);

        assertEquals(96, settings.getThumbnailWidth(context));
        assertEquals(5000L, settings.getTextShowDuration(context));
        assertEquals(Constants.DEFAULT_THUMBNAIL_HEIGHT, settings.getThumbnailHeight(context));
    }
}
