/*
 * Logs in, opens settings on top of a running main screen, taps logout and checks the effects
 * across the app. It checks that the stored register token is empty, the login state is off, the
 * main pager is at index 1, the login screen is started and settings is finishing. A service built
 * before logout then shows that the server no longer accepts the old token.
 */
package com.quavitor.chao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static String registerToken() {
        // Reads the token from the same preferences file and key that HttpManager uses. SPUtils
        // returns an empty string when the key is absent.
        return SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.REGISTER_AUTH);
    }

    @Test
    public void logoutClearsTheTokenSwitchesToExploreAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Takes the activity MainActivity starts at launch off the queue, so later reads see only
        // what logout starts.
        shadowOf(main).getNextStartedActivity();
        // Made before logout and reused after it, to send one request once the token has been
        // cleared.
        MemberService members = HttpManager.getInstance().createApi(MemberService.class);
        PostScreens.login("13800000005");
        assertFalse(registerToken().isEmpty());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(main, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.btnLogout).performClick();
        // Lets any work posted by the logout click run before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(registerToken().isEmpty());
        assertFalse(LoginManager.getInstance().isLogin());
        // After logout the main pager is at index 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The old token no longer opens the profile.
        assertTrue(members.profile().test().await().errors().size() == 1);
    }
}
