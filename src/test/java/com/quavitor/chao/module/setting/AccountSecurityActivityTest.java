/*
 * Robolectric test for the account security screen: it logs in a seed member whose account is
 * bound through bindZhihu, then checks the shown ID, phone and binding labels. It unbinds through
 * the confirmation dialog and checks the local profile and the server's profile separately. It
 * then taps each sign-in row to rebind, where none of them can complete in the test.
 */
package com.quavitor.chao.module.setting;

import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.widget.TextView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.post.PostScreens;
import com.zhihu.android.pages.web.OauthWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static String text(AccountSecurityActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs the seed member with this phone in, then binds Zhihu and reads the profile again. */
    private static void logInWithZhihuBound(String phone) throws Exception {
        // Binds on the server first, then logs in again so the cached profile is re-read; the wait
        // ends once the cached profile reports the binding.
        String memberId = PostScreens.login(phone);
        AuthReq bind = new AuthReq();
        bind.setEncrypted_token("encrypted-token");
        HttpManager.getInstance().createApi(MemberService.class).bindZhihu(bind).blockingFirst();
        LoginManager.getInstance().login(memberId, null);
        TestServer.waitFor(() -> LoginManager.getInstance().getProfile().getZhihu_info().isHas_bound());
    }

    @Test
    public void showsIdAndPhoneAndUnbindsZhihu() throws Exception {
        logInWithZhihuBound("13800000003");
        AccountSecurityActivity activity = Robolectric.setupActivity(AccountSecurityActivity.class);
        TestServer.waitFor(() -> !text(activity, R.id.tvPhone).isEmpty());
        // The ID row shows a formatted member ID, not the raw memberId string.
        assertEquals("100·003", text(activity, R.id.tvID));
        assertEquals("13800000003", text(activity, R.id.tvPhone));
        assertEquals("知乎用户", text(activity, R.id.tvZhihu));
        assertEquals("未绑定", text(activity, R.id.tvWechat));
        assertEquals("未绑定", text(activity, R.id.tvQQ));

        tap(activity.findViewById(R.id.layoutZhihu));
        // The latest dialog is the unbind confirmation, and its positive button sends the unbind.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "未绑定".equals(text(activity, R.id.tvZhihu)));
        assertFalse(LoginManager.getInstance().getProfile().getZhihu_info().isHas_bound());
        // The server's profile is fetched afresh, so both the local cache and the stored state
        // must show the account as unbound.
        assertFalse(HttpManager.getInstance().createApi(MemberService.class).profile().blockingFirst()
                .getZhihu_info().isHas_bound());

        // Binding again goes through each sign-in; none is there.
        tap(activity.findViewById(R.id.layoutWechat));
        // The two other sign-ins only show a toast saying their client app must be installed,
        // since neither is installed under Robolectric.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.layoutQQ));
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // The unbound account rebinds through OauthWebActivity, a web sign-in page, instead of a
        // client app.
        tap(activity.findViewById(R.id.layoutZhihu));
        assertEquals(OauthWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Unbinding does not log the member out.
        assertTrue(LoginManager.getInstance().isLogin());
    }
}
