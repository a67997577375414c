/*
 * Base for IAuth implementations that holds the app id, key and redirect URL from init and
 * configures the static AuthRequest settings. Each listener-taking entry point registers its
 * listener with the web or app helper, then hands off to the subclass's abstract variant.
 * startOauth runs a two-step exchange: it requests an auth code, pulls auth_code from the JSON
 * reply and passes it with the same listener to AuthRequest.requestAccessToken. fetchProviderDatas
 * maps each ProviderCallback outcome either to listener success or to an Exception with a short
 * message.
 */
package com.zhihu.android.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zhihu.android.pages.app.AppAuthHelper;
import com.zhihu.android.pages.web.WebAuthHelper;
import com.zhihu.android.provider.ProviderAuthListener;
import com.zhihu.android.provider.ProviderCallback;
import com.zhihu.android.provider.ProviderDataSimple;
import com.zhihu.android.provider.ProviderHelper;
import com.zhihu.android.request.AuthRequest;
import com.zhihu.android.request.ResponseCallback;
import com.zhihu.android.utils.ApkVersionCodeUtils;

import org.json.JSONObject;

@NBSInstrumented
abstract class BaseAuth implements IAuth {

    private String mAppId;
    private String mAppKey;
    private String mRedirectUrl;

    @Override
    public void init(Application context, String appId, String appKey, String redirectUrl,
        String appxId) {
        mAppId = appId;
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        // These values go to AuthRequest through static setters rather than fields of this object,
        // so they shape the requests AuthRequest makes after init.
        AuthRequest.setAppVersion(ApkVersionCodeUtils.getVerName(context));
        AuthRequest.setXAppId(appxId);
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    @Override
    public void webOauth(Activity activity, AuthListener listener) {
        // The listener is registered before the subclass starts the flow, so the helper already
        // holds it when that flow reports back.
        WebAuthHelper.setWebAuthListener(listener);
        webOauth(activity);
    }

    @Override
    public void openAppOauth(Activity activity, AuthListener listener) {
        AppAuthHelper.setAppAuthListener(listener);
        openAppOauth(activity);
    }

    @Override
    public void fetchProviderDatas(Context context, final ProviderAuthListener listener) {
        // Every non-success callback becomes listener.onError: app not installed, user not logged
        // in, signature mismatch or no permission, or a plain message wrapped in an Exception.
        ProviderHelper.getProviderDatas(context, new ProviderCallback() {
            @Override
            public void onSuccess(ProviderDataSimple data) {
                listener.onSuccess(data);
            }

            @Override
            public void appIsNotInstalled() {
                listener.onError(new Exception("应用未安装"));
            }

            @Override
            public void appIsNotLogin() {
                listener.onError(new Exception("用户未登陆"));
            }

            @Override
            public void signatureOrPermissionIsIllegal() {
                listener.onError(new Exception("签名不一致或没有权限"));
            }

            @Override
            public void onError(String message) {
                listener.onError(new Exception(message));
            }
        });
    }

    @Override
    public boolean isMainAppSupported(Context context) {
        return AppAuthHelper.isMainAppSupported(context);
    }

    @Override
    public void startOauth(final AuthListener listener) {
        // Step one of the exchange: a success hands the raw reply to dealResult, while HTTP
        // failures and errors go straight to the caller's listener.
        AuthRequest.requestAuthCode(new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                dealResult(listener, data);
            }

            @Override
            public void onFailed(int statusCode, String errorData) {
                listener.onFailed(statusCode, errorData);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Checks run in order: empty text, then JSON parsing, then the auth_code field. Each failed
     * check reports once through onError and stops, so the token request is sent only with a
     * non-empty code.
     */
    private void dealResult(AuthListener listener, String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                listener.onError(new Exception("data 数据为空"));
                return;
            }

            // A malformed reply that throws while parsing lands in the catch below. The null check
            // covers the case where no object is produced.
            JSONObject jo = NBSJSONObjectInstrumentation.init(data);
            if (jo == null) {
                listener.onError(new Exception("解析 data 失败"));
                return;
            }

            // getString throws when the key is absent, so {} ends in the catch, while
            // {"auth_code":""} reaches the else branch below.
            String authCode = jo.getString("auth_code");
            if (!TextUtils.isEmpty(authCode)) {
                AuthRequest.requestAccessToken(authCode, listener);
            } else {
                listener.onError(new Exception("auth_code 为空"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    /**
     * Subclass hooks that actually start the app or web flow, called after the matching listener
     * has been registered.
     */
    abstract void openAppOauth(Activity activity);

    abstract void webOauth(Activity activity);
}
