/*
 * Checks the sign-in offer screen and how WeChat answers reach the app. In first-launch mode the
 * screen plays a background video with a skip link; otherwise it shows a close button, and its
 * more-options link opens the phone-code login. Answers are simulated by packing a SendAuth.Resp
 * into the SDK's message, sending it with MMessageActV2, then creating the WXEntryActivity that
 * the resulting intent targets. An OK answer with the login state goes to the server, which
 * refuses it here. Cancel and denial show their own toasts, and an answer with another state or a
 * bare command shows nothing and starts nothing.
 */
package com.quavitor.chao.module.account;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called once per class so the test server exists before any screen sends a request.
        TestServer.get();
    }

    /** The intent LoginActivity.enterFrom builds. */
    private static LoginActivity open(boolean firstLaunch) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LoginActivity.class).putExtra("isFirstLaunch", firstLaunch);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** What WeChat sends the app after a sign-in request: its SDK's message to <package>.wxapi.WXEntryActivity. */
    private static WXEntryActivity answerFromWechat(SendAuth.Resp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the token key next to the response fields that toBundle wrote, completing the
        // bundle the SDK delivers.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets this app's own package, so the SDK starts <package>.wxapi.WXEntryActivity, which
        // the assertion below checks.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send returns false when the message cannot be dispatched; asserting it stops that
        // failure from surfacing later as a null intent.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() is run: the entry activity handles the answer while being created and
        // finishes, which the tests read through isFinishing.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /**
     * Every answer carries the same code; errCode selects success, cancel or denial, and state
     * tells which request the answer belongs to.
     */
    private static SendAuth.Resp resp(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code";
        resp.state = state;
        return resp;
    }

    @Test
    public void firstLaunchPlaysTheVideoAndSkipsOrGoesOnToThePhoneLogin() {
        LoginActivity activity = open(true);
        VideoView video = activity.findViewById(R.id.vvBg);
        // The video path names a raw resource by its numeric id, and the next line ties that same
        // id to the entry name login_bg, so the two assertions must change together.
        assertEquals("android.resource://com.quavitor.chao/2131755008", shadowOf(video).getVideoPath());
        assertEquals("login_bg", activity.getResources().getResourceEntryName(2131755008));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSkip).getVisibility());
        // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnClose).getVisibility());

        tap(activity.findViewById(R.id.tvMoreLogin));
        assertEquals(LoginPhoneCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.findViewById(R.id.tvSkip));
        // Skipping just finishes the offer screen.
        assertTrue(activity.isFinishing());

        // A second instance with isFirstLaunch false swaps the two controls: close shows and skip
        // hides.
        LoginActivity again = open(false);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnClose).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tvSkip).getVisibility());
        tap(again.findViewById(R.id.btnClose));
        assertTrue(again.isFinishing());
    }

    @Test
    public void wechatAnswerIsTradedAtTheServerWhichRefuses() throws Exception {
        LoginActivity activity = open(false);
        tap(activity.findViewById(R.id.tvWechat));
        // No WeChat client exists under Robolectric, so the tap only shows the install toast; the
        // answer is then injected directly.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // An OK answer with the login state is traded at the server, which refuses the code; the
        // entry still finishes at once, and the failure toast follows asynchronously.
        WXEntryActivity entry = answerFromWechat(resp(BaseResp.ErrCode.ERR_OK, "wechat_login"));
        assertTrue(entry.isFinishing());
        TestServer.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void cancelledDeniedForeignAndOtherStateAnswersAreNotTraded() {
        LoginActivity activity = open(false);
        answerFromWechat(resp(BaseResp.ErrCode.ERR_USER_CANCEL, "wechat_login"));
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        answerFromWechat(resp(BaseResp.ErrCode.ERR_AUTH_DENIED, "wechat_login"));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        // Toast count before the next two answers; it must stay the same, proving those answers
        // are dropped rather than reported as errors.
        int toasts = ShadowToast.shownToastCount();
        // The result code is OK but the state is not the login state, as an answer to a share
        // would be.
        answerFromWechat(resp(BaseResp.ErrCode.ERR_OK, "share"));
        WXEntryActivity foreign = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(activity, WXEntryActivity.class).putExtra("_wxapi_command_type", 1)).create().get();
        assertTrue(foreign.isFinishing());
        // Runs any work posted to the main thread before counting, so a delayed toast would still
        // be counted.
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
