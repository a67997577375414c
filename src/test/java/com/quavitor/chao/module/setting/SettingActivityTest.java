/*
 * Walks the settings screen. Each row is tapped and the activity it starts is read from the
 * application's shadow, and the WebActivity rows are also checked for their title and address
 * extras. A second test checks that the group-join row starts an activity only after a matching
 * handler is registered in the shadow package manager. A third checks that the update row shows no
 * badge and no dialog when the cached config reports no new version.
 */
package com.quavitor.chao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opened the way MeFragment opens it. */
    private static SettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    private static Intent tap(SettingActivity activity, int id) {
        // Scrolls the row into view first, so the tap lands on a visible view.
        PostScreens.scrollToAndTap(activity.findViewById(id));
        // Butter Knife takes the next tap once the looper has run.
        ShadowLooper.idleMainLooper();
        // Returns null when the tap started nothing; the group test relies on that.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Throws on a null intent, so it is called only on taps that start an activity.
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        SettingActivity activity = open();
        assertEquals("0.8.0", ((TextView) activity.findViewById(R.id.tvCurrentVersion)).getText().toString());

        assertEquals(AccountSecurityActivity.class.getName(), target(tap(activity, R.id.tvAccount)));
        assertEquals(PrivacyActivity.class.getName(), target(tap(activity, R.id.tvPrivacy)));
        assertEquals(WatermarkSettingActivity.class.getName(), target(tap(activity, R.id.tvWaterMark)));
        assertEquals(FeedbackEditActivity.class.getName(), target(tap(activity, R.id.tvFeedback)));
        // The rules and agreement rows both open WebActivity and differ only in their title and
        // address extras.
        Intent rules = tap(activity, R.id.tvCommunityRules);
        assertEquals(WebActivity.class.getName(), target(rules));
        assertEquals("社区规则", rules.getStringExtra(WebActivity.KEY_TITLE));
        assertEquals("https://www.app.example/tos/guide.html", rules.getStringExtra(WebActivity.KEY_URL));
        Intent terms = tap(activity, R.id.tvAgreement);
        assertEquals("协议条款", terms.getStringExtra(WebActivity.KEY_TITLE));
        assertEquals("https://www.app.example/tos/terms.html", terms.getStringExtra(WebActivity.KEY_URL));

        Intent about = tap(activity, R.id.tvAbout);
        // The intent the about row started is handed to a real AboutActivity so that its own
        // version label can be read.
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本 0.8.0", ((TextView) aboutActivity.findViewById(R.id.tvVersion)).getText().toString());

        // The privacy screen leads on to the blacklist.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, new Intent(activity, PrivacyActivity.class)).setup().get();
        PostScreens.tap(privacy.findViewById(R.id.tvBlacklist));
        ShadowLooper.idleMainLooper();
        assertEquals(BlackListActivity.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void qqGroupOpensQqOnlyWhenInstalled() {
        SettingActivity activity = open();
        // With no handler registered, the tap starts nothing and only a toast appears.
        assertNull(tap(activity, R.id.layoutQQGroup));
        assertEquals("未安装手机QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());

        // Registers an activity with a VIEW filter for this scheme in the shadow package manager,
        // so the app's installed check finds a handler.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("mqqopensdkapi");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qq, filter);
        Intent join = tap(activity, R.id.layoutQQGroup);
        assertEquals("mqqopensdkapi", join.getData().getScheme());
        // The group key is URL-encoded into the data, so the equals sign before it appears as %3D.
        assertTrue(join.getDataString().endsWith("k%3DchaoAppQQGroupKey"));
    }

    @Test
    public void noNewVersionHidesTheBadgeAndTheDialog() throws Exception {
        // The config the app loads at start says there is no new version.
        TestServer.waitFor(() -> MyDoubleCacheUtil.get(MyDoubleCacheUtil.KEY_CONFIG_BEAN) != null);
        assertFalse(((ConfigBean) MyDoubleCacheUtil.get(MyDoubleCacheUtil.KEY_CONFIG_BEAN)).isHas_new_version());

        SettingActivity activity = open();
        // With no new version, the badge is hidden from the start.
        assertEquals(View.GONE, activity.findViewById(R.id.badge).getVisibility());
        tap(activity, R.id.layoutUpdate);
        // Tapping update opens no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
