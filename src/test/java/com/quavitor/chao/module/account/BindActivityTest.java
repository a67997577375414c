/*
 * Drives the phone-binding screen, against the shared local test server, for a sign-in that needs
 * a phone attached. Each test builds the activity from an intent carrying an auth code and a
 * login-type ordinal. It types a phone number, asks for an SMS code, reads that code back from the
 * server's record and submits it. The right code must open the main screen, store the member id
 * and mark only the matching account as bound. A code that is certain to differ must end in a
 * failure toast with the guest still logged out.
 */
package com.quavitor.chao.module.account;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.main.MainActivity;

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
public class BindActivityTest {

    /**
     * Set once per class and read inside the polling lambdas to find the code the server recorded
     * for a phone number.
     */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    /** Each test starts as a guest (LoginManager is one per JVM). */
    @Before
    public void logOut() {
        // An earlier test in the same JVM may have logged in, which would make isLogin and
        // getProfile report its member instead of a guest.
        LoginManager.getInstance().logout();
    }

    /** The intent the phone login builds when a Zhihu sign-in needs a phone bound. */
    private static BindActivity open(LoginPhoneCodeActivity.LoginType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("auth_code", "encrypted-token")
                .putExtra("login_type", type.ordinal());
        // setup() runs create, start and resume, so the views are inflated and their listeners
        // bound before the test looks them up.
        return Robolectric.buildActivity(BindActivity.class, intent).setup().get();
    }

    @Test
    public void smsCodeBindsThePhoneAndLogsIn() throws Exception {
        BindActivity activity = open(LoginPhoneCodeActivity.LoginType.LOGIN_ZHIHU);
        assertEquals("请绑定手机号", ((TextView) activity.findViewById(R.id.tvLoginTip)).getText().toString());
        // The bind screen hides the block of other sign-in options.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutOtherLogin).getVisibility());

        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000004");
        tap(activity.findViewById(R.id.btnAuthCode));
        // Sending the code is asynchronous, so waitFor polls until the server has recorded one for
        // this number; the same lookup then supplies the code to type.
        TestServer.waitFor(() -> server.lastSmsCode("13800000004") != null);
        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(server.lastSmsCode("13800000004"));
        tap(activity.findViewById(R.id.btnDone));

        // getNextStartedActivity consumes the intent it returns, so the lambda keeps the first
        // non-null one in this one-slot array, since a lambda can only capture effectively final
        // locals.
        Intent[] main = new Intent[1];
        TestServer.waitFor(() -> (main[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("m4", SPUtils.getInstance("SP_CHAO").getString("member_id"));
        // With the Zhihu login type only the Zhihu binding is set and QQ stays unbound, so the
        // type extra decides which account is bound.
        assertTrue(LoginManager.getInstance().getProfile().getZhihu_info().isHas_bound());
        assertFalse(LoginManager.getInstance().getProfile().getQq_info().isHas_bound());
    }

    @Test
    public void wrongCodeBindsNothing() throws Exception {
        BindActivity activity = open(LoginPhoneCodeActivity.LoginType.LOGIN_QQ);
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800000005");
        tap(activity.findViewById(R.id.btnAuthCode));
        TestServer.waitFor(() -> server.lastSmsCode("13800000005") != null);
        // Picks whichever of two fixed codes differs from the real one, so the submission is wrong
        // whatever the server generated: a real 123456 gives 654321, and anything else gives
        // 123456.
        String wrong = server.lastSmsCode("13800000005").equals("123456") ? "654321" : "123456";
        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(wrong);
        tap(activity.findViewById(R.id.btnDone));
        TestServer.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no screen may have been started and the guest must still be logged
        // out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(LoginManager.getInstance().isLogin());
    }
}
