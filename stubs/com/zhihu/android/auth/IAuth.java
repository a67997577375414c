/** Stand-in for the Zhihu sign-in SDK (not served by any registry): the sign-in entry points that BaseAuth implements. */
package com.zhihu.android.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zhihu.android.provider.ProviderAuthListener;

public interface IAuth {

    void init(Application context, String appId, String appKey, String redirectUrl, String appxId);

    String getAppId();

    String getAppKey();

    String getRedirectUrl();

    void webOauth(Activity activity, AuthListener listener);

    void openAppOauth(Activity activity, AuthListener listener);

    void fetchProviderDatas(Context context, ProviderAuthListener listener);

    boolean isMainAppSupported(Context context);

    void startOauth(AuthListener listener);
}
