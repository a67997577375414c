/*
 * Exercises the phone-code login screen end to end against the local server. The test reaches it
 * from the sign-in offer, picks a country code from the chooser, types a phone number that the
 * field formats, requests an SMS code and submits it. A correct code must log the member in, store
 * the member id, profile and member token, open the main screen and show a feed. A wrong code must
 * leave the guest logged out with no token stored. The QQ, WeChat and Zhihu buttons are checked
 * only for their missing-client toasts and the web sign-in page that opens.
 */
package com.quavitor.chao.module.account;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.zhihu.android.pages.web.OauthWebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneCodeActivityTest {

    /**
     * Set once per class and read inside the polling lambdas to fetch the SMS code the server
     * recorded for a number.
     */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /** Each test starts as a guest (LoginManager is one per JVM). */
    @Before
    public void logOut() {
        // LoginManager outlives each test, so a login from another test would otherwise show up
        // here.
        LoginManager.getInstance().logout();
    }

    @Test
    public void countryAndSmsCodeLogInAndOpenMain() throws Exception {
        // As a guest reaches it: the login offer's 更多登录方式.
        Activity offer = PostScreens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tap(offer.findViewById(R.id.tvMoreLogin));
        // The screen is built from the exact intent the offer started, so it gets the same extras
        // a guest's tap would give it.
        LoginPhoneCodeActivity activity = (LoginPhoneCodeActivity) PostScreens.start(shadowOf(offer).getNextStartedActivity());

        // The country picker lists assets/country.json; a tap hands the code back.
        tap(activity.findViewById(R.id.tvCountryCode));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseCountryActivity.class.getName(), pick.getComponent().getClassName());
        // A tap on a row must finish the chooser and hand the code back, which tvCountryCode then
        // shows.
        Activity chooser = PostScreens.start(pick);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        // getChildAt(0) is the first laid-out row, so the first country in the list must be China.
        View first = list.getChildAt(0);
        assertEquals("中国", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        tap(first);
        assertTrue(chooser.isFinishing());
        assertEquals("+86", ((TextView) activity.findViewById(R.id.tvCountryCode)).getText().toString());

        EditText phone = activity.findViewById(R.id.etPhone);
        phone.setText("13800000002");
        // The field groups digits as 3-4-4 while typing, yet the server records the code under the
        // raw 11 digits, so formatting is only for display.
        assertEquals("138 0000 0002", phone.getText().toString());
        tap(activity.findViewById(R.id.btnAuthCode));
        TestServer.waitFor(() -> server.lastSmsCode("13800000002") != null);
        // The request button turns disabled after a code is sent; this is polled because the
        // change follows the server's reply.
        TestServer.waitFor(() -> !activity.findViewById(R.id.btnAuthCode).isEnabled());

        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(server.lastSmsCode("13800000002"));
        // Done is enabled once both a phone number and a code are entered.
        assertTrue(activity.findViewById(R.id.btnDone).isEnabled());
        tap(activity.findViewById(R.id.btnDone));

        Intent[] main = new Intent[1];
        // getNextStartedActivity consumes what it returns, so the first non-null intent is kept in
        // the one-slot array the lambda can write to.
        TestServer.waitFor(() -> (main[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals("m2", SPUtils.getInstance("SP_CHAO").getString("member_id"));
        assertEquals("阿木", LoginManager.getInstance().getProfile().getName());
        // After login, the request token saved under REGISTER_AUTH must start with member-.
        assertTrue(SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.REGISTER_AUTH).startsWith("member-"));

        // The member's feed shows.
        RecyclerView feed = PostScreens.start(main[0]).findViewById(R.id.mRecyclerView);
        // Both counts are needed: the feed's data can arrive before the RecyclerView has laid out
        // any rows.
        TestServer.waitFor(() -> feed.getAdapter().getItemCount() > 0 && feed.getChildCount() > 0);
    }

    @Test
    public void noPhoneOrAWrongCodeLeavesTheGuestOut() throws Exception {
        // Built with no extras, the screen opens as a plain login rather than a bind.
        LoginPhoneCodeActivity activity = Robolectric.setupActivity(LoginPhoneCodeActivity.class);
        // Without a phone there is no code to ask for, and without a code nothing to send.
        assertFalse(activity.findViewById(R.id.btnAuthCode).isEnabled());
        assertFalse(activity.findViewById(R.id.btnDone).isEnabled());

        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000003");
        assertTrue(activity.findViewById(R.id.btnAuthCode).isEnabled());
        assertFalse(activity.findViewById(R.id.btnDone).isEnabled());
        tap(activity.findViewById(R.id.btnAuthCode));
        TestServer.waitFor(() -> server.lastSmsCode("13800000003") != null);
        // Picks a code that surely differs from the real one: a real 123456 gives 654321, and
        // anything else gives 123456.
        String wrong = server.lastSmsCode("13800000003").equals("123456") ? "654321" : "123456";
        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(wrong);
        tap(activity.findViewById(R.id.btnDone));
        TestServer.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals("", SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.REGISTER_AUTH));
    }

    @Test
    public void qqWechatAndZhihuShowTheirFailureWithoutSigningIn() {
        LoginPhoneCodeActivity activity = Robolectric.setupActivity(LoginPhoneCodeActivity.class);
        // Under Robolectric neither QQ nor WeChat is installed, so each button only shows its
        // install toast.
        tap(activity.findViewById(R.id.btnQQ));
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.btnWechat));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // No Zhihu app here: the web sign-in page opens (its refusal: OauthWebActivityTest).
        tap(activity.findViewById(R.id.btnZhihu));
        assertEquals(OauthWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // None of the three routes may log the guest in.
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
