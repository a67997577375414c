/** Stand-in for the Tencent QQ Connect open SDK (proprietary, not served by any registry): the QQ service is not reachable here, so a user-info request always reports an error. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ service is not available", "openid " + token.getOpenId()));
        }
    }
}
