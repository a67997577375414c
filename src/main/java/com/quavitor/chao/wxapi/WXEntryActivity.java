package com.quavitor.chao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavitor.chao.common.EventManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers after a request of this app (the SDK finds it by this exact name).
 * A sign-in answer is posted on "KEY_WECHAT_LOGIN", where the login, phone-login and
 * account-security screens take the one carrying their state; other answers are dropped. It
 * shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The same app id LoginActivity, LoginPhoneCodeActivity and AccountSecurityActivity register. */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that does not come from WeChat (or that the SDK rejects) has nothing to deliver,
     * so the screen just closes.
     */
    private void handle(Intent intent) {
        boolean handled;
        try {
            handled = mWXApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        if (!handled) {
            finish();
        }
    }

    /** WeChat asks something of the app: nothing is offered, so the screen just closes. */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * Only a SendAuth.Resp is posted, since every observer of "KEY_WECHAT_LOGIN" casts to it;
     * its errCode, state and code are read there.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventManager.post(EventManager.KEY_WECHAT_LOGIN, resp);
        }
        finish();
    }
}
