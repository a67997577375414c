/*
 * Robolectric tests of the update prompt, run against the local API server seeded with a config
 * that announces version 0.9.0. The class setup writes an edited copy of the seed to a temp file
 * before asking TestServer for the server. The first test waits for the app to cache that config.
 * It then goes through the Me tab, the settings screen and the update dialog, checking that each
 * badge hides on click and that confirming starts a view intent for the link. The second test
 * checks that an empty link gives only a toast.
 */
package com.quavitor.chao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.main.fragment.MeFragment;
import com.quavitor.chao.module.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * Both the cached config and the started view intent are compared to this link verbatim.
     */
    private static final String DOWNLOAD = "https://www.app.example/download/chao-0.9.0.apk";

    /** The server's config announces a newer version with its download link. */
    @BeforeClass
    public static void startServerWithANewVersion() throws Exception {
        Gson gson = new Gson();
        // The path is relative, so the seed is read from the working directory the tests run in.
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonObject config = seed.getAsJsonObject("config");
        // getAsJsonObject returns the nested objects themselves, so these edits land in seed
        // before it is written out.
        config.addProperty("has_new_version", true);
        config.getAsJsonObject("latest_version").addProperty("version_name", "0.9.0");
        config.getAsJsonObject("latest_version").addProperty("download_link", DOWNLOAD);
        Path file = Files.createTempFile("seed-new-version", ".json");
        // The edited copy lives in a temp file removed at JVM exit, leaving the repository's seed
        // as it was.
        file.toFile().deleteOnExit();
        Files.write(file, gson.toJson(seed).getBytes(StandardCharsets.UTF_8));
        // The property is set before TestServer.get, which starts a server only when none exists
        // yet in this JVM.
        System.setProperty("chao.server.seed", file.toString());
        TestServer.get();
    }

    /**
     * The config the app caches under KEY_CONFIG_BEAN; the first test reads null as not yet
     * fetched.
     */
    private static ConfigBean config() {
        return (ConfigBean) MyDoubleCacheUtil.get(MyDoubleCacheUtil.KEY_CONFIG_BEAN);
    }

    @Test
    public void newVersionShowsTheBadgesAndTheDialogOpensTheDownload() throws Exception {
        // The config comes back from an io thread, so waitFor runs the main looper for up to ten
        // seconds until it is cached.
        TestServer.waitFor(() -> config() != null);
        assertEquals(DOWNLOAD, config().getLatest_version().getDownload_link());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tabMe).performClick();
        // Idling lets work queued by the tab click run before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = (MeFragment) f;
            }
        }
        assertNotNull(me);
        View meBadge = me.getView().findViewById(R.id.badge);
        assertEquals(View.VISIBLE, meBadge.getVisibility());

        me.getView().findViewById(R.id.btnSettings).performClick();
        // The badge is already gone straight after the click, with no looper idle in between.
        assertEquals(View.GONE, meBadge.getVisibility());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started first, so started intents are drained until the
        // SettingActivity one; null means it never came.
        while (settings != null && !SettingActivity.class.getName().equals(settings.getComponent().getClassName())) {
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(settings);
        // Building from the captured intent gives the screen the same extras the click sent.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        View badge = activity.findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.layoutUpdate).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本，是否更新？", shadowOf(dialog).getMessage().toString());
        // The positive button must start a view intent whose data is exactly the announced link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(DOWNLOAD, download.getDataString());
    }

    @Test
    public void noDownloadLinkWarnsInstead() {
        // An empty link takes the warning path: a toast and no started activity.
        UpdateManager.getInstance().doUpdate("");
        assertEquals("暂无下载地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
