package com.quavitor.chao.module.member;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginManager;

import org.json.JSONObject;

/**
 * Logs a seed member in the way LoginPhoneCodeActivity does: an SMS code, the phone login (whose
 * token HttpManager keeps), then LoginManager.login, which caches the profile.
 */
public final class MemberLogin {

    private MemberLogin() {
    }

    public static String login(String phone) throws Exception {
        MemberService api = HttpManager.getInstance().createApi(MemberService.class);
        AuthReq req = new AuthReq();
        req.setArea_code("+86");
        req.setPhone_number(phone);
        api.verification_code(req).blockingFirst().close();
        req.setVerification_code(Integer.parseInt(TestServer.get().lastSmsCode(phone)));
        String memberId = new JSONObject(api.loginByPhone(req).blockingFirst().string()).getString("member_id");
        boolean[] done = {false};
        LoginManager.getInstance().login(memberId, new LoginManager.LoginActionCallback() {
            @Override
            public void onLogin() {
                done[0] = true;
            }

            @Override
            public void onUnlogin() {
            }
        });
        TestServer.waitFor(() -> done[0]);
        return memberId;
    }
}
