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
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.ResponseBody;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    private static String registerToken() {
        return SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.REGISTER_AUTH);
    }

    @Test
    public void logoutClearsTheTokenSwitchesToExploreAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).getNextStartedActivity();
        MemberService members = HttpManager.getInstance().createApi(MemberService.class);
        AuthReq req = new AuthReq();
        req.setArea_code("+86");
        req.setPhone_number("13800000005");
        members.verification_code(req).blockingFirst();
        req.setVerification_code(Integer.parseInt(server.lastSmsCode("13800000005")));
        ResponseBody body = members.loginByPhone(req).blockingFirst();
        LoginManager.getInstance().login(new org.json.JSONObject(body.string()).getString("member_id"), null);
        TestServer.waitFor(() -> LoginManager.getInstance().getProfile() != null);
        assertFalse(registerToken().isEmpty());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(main, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.btnLogout).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(registerToken().isEmpty());
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The old token no longer opens the profile.
        assertTrue(members.profile().test().await().errors().size() == 1);
    }
}
