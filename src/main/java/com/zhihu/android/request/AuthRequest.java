/*
 * Builds the OpenAPI requests for the login flows and keeps the static state they share. The
 * account-provider path stores a ProviderData and its refresh ticket with saveDatas, checks the
 * ticket, and can request an authorization code with it. The web path builds the authorization
 * page URL, and exchanges the returned code for an access token in requestAccessToken. All
 * requests are posted through RequestHelper with the X-APP-ID and X-APP-VERSION headers, so
 * setXAppId and setAppVersion should be called before any request.
 */
package com.zhihu.android.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zhihu.android.auth.AuthData;
import com.zhihu.android.auth.AuthHelper;
import com.zhihu.android.auth.AuthListener;
import com.zhihu.android.provider.ProviderData;
import com.zhihu.android.utils.JsonUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest {
    /**
     * The API host can be overridden by the system property; otherwise the default OpenAPI host is
     * used.
     */
    private static final String OPEN_API_HOST = System.getProperty("chao.zhihu.host", "https://openapi.zhihu.com");

    private static final String GRANT_TYPE = "authorization_code";

    private static final String RESPONSE_TYPE = "code";

    /**
     * The refresh ticket moved out of the provider data. requestAuthCode reads it, and it stays
     * null until a saveDatas overload is called.
     */
    private static String mRefreshTicket;

    /**
     * Set by saveDatas. It is attached to the next successful access-token result and then
     * cleared, so it is used at most once.
     */
    private static ProviderData mProviderData;

    private static String mXAppId;

    private static String mAppVersion;

    public static void saveDatas(String refreshTicket) {
        mRefreshTicket = refreshTicket;
    }

    /**
     * data must not be null. The token is copied out first, and only then is the field on data
     * blanked with an empty string.
     */
    public static void saveDatas(ProviderData data) {
        mProviderData = data;
        mRefreshTicket = data.getRefresh_token();
        data.setRefresh_token("");
    }

    public static void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public static void setXAppId(String xAppId) {
        mXAppId = xAppId;
    }

    public static void checkRefreshTokenValide(String refreshTicket, ResponseCallback callback) {
        // The app id, response type and redirect URL go in the query string, appended as they are,
        // while the refresh ticket travels in the POST body.
        String url = OPEN_API_HOST + "/check/code" + "?app_id=" +
                AuthHelper.getInstance().getAppId() + "&response_type=" + RESPONSE_TYPE +
                "&redirect_uri=" + AuthHelper.getInstance().getRedirectUrl();
        Map<String, String> mParams = new HashMap<>(1);
        mParams.put("refresh_ticket", refreshTicket);

        Map<String, String> mHeaders = new HashMap<>(2);
        mHeaders.put("X-APP-ID", mXAppId);
        mHeaders.put("X-APP-VERSION", mAppVersion);

        RequestHelper.getInstance().requestPost(url, mHeaders, mParams, callback);
    }

    public static void requestAuthCode(ResponseCallback callback) {
        // Sends whatever ticket saveDatas stored last, which is null if neither overload was
        // called.
        String refreshTicket = mRefreshTicket;
        String url = OPEN_API_HOST + "/authorize/code" + "?app_id=" +
                AuthHelper.getInstance().getAppId() + "&response_type=" + RESPONSE_TYPE +
                "&redirect_uri="+AuthHelper.getInstance().getRedirectUrl();
        Map<String, String> mParams = new HashMap<>(1);
        mParams.put("refresh_ticket", refreshTicket);

        Map<String, String> mHeaders = new HashMap<>(2);
        mHeaders.put("X-APP-ID", mXAppId);
        mHeaders.put("X-APP-VERSION", mAppVersion);

        RequestHelper.getInstance().requestPost(url,mHeaders,mParams,callback);
    }

    public static void requestAccessToken(String code, final AuthListener listener) {
        String appId = AuthHelper.getInstance().getAppId();
        String appKey = AuthHelper.getInstance().getAppKey();
        String redirectUri = AuthHelper.getInstance().getRedirectUrl();

        // All six form fields of the code-for-token exchange are sent in the POST body. The code
        // comes from the redirect.
        Map<String, String> mParams = new HashMap<>(6);
        mParams.put("app_id", appId);
        mParams.put("app_key", appKey);
        mParams.put("redirect_uri", redirectUri);
        mParams.put("response_type", RESPONSE_TYPE);
        mParams.put("grant_type", GRANT_TYPE);
        mParams.put("code", code);

        Map<String, String> mHeaders = new HashMap<>(2);
        mHeaders.put("X-APP-ID", mXAppId);
        mHeaders.put("X-APP-VERSION", mAppVersion);
        RequestHelper.getInstance().requestPost(OPEN_API_HOST + "/access_token", mHeaders, mParams, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // The body is checked in stages: empty body, JSON parse, empty access_token, then
                // a non-positive expires_in. Each failure ends in onError with its own message, so
                // a response such as expires_in 0 never reaches onSuccess.
                if (TextUtils.isEmpty(data)) {
                    listener.onError(new Exception("data 数据为空"));
                    return;
                }

                JSONObject jsonObject = null;
                try {
                    // A malformed body throws JSONException, which is caught below and also passed
                    // to onError. The parsed object is only checked for null; the token fields are
                    // then read from the raw string.
                    jsonObject = NBSJSONObjectInstrumentation.init(data);
                    if (jsonObject == null) {
                        listener.onError(new Exception("解析 data 失败"));
                        return;
                    }
                    String accessToken = JsonUtils.parseAccessToken(data);
                    long expiresIn = JsonUtils.parseExpiresIn(data);

                    if (TextUtils.isEmpty(accessToken)) {
                        listener.onError(new Exception("access_token 为空"));
                        return;
                    }

                    if (expiresIn <= 0) {
                        listener.onError(new Exception("access_token 失效"));
                        return;
                    }

                    AuthData authData = new AuthData(accessToken, expiresIn);
                    // The provider data from a previous saveDatas call rides along with this
                    // result and is then cleared, so a later exchange does not reuse it.
                    if (mProviderData != null) {
                        authData.setProviderData(mProviderData);
                        mProviderData = null;
                    }

                    listener.onSuccess(authData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(e);
                }
            }

            @Override
            public void onFailed(int responseCode, String errorMessage) {
                listener.onFailed(responseCode, errorMessage);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    public static String getWebAuthUrl() {
        String redirectUrl = AuthHelper.getInstance().getRedirectUrl();

        String app_id = AuthHelper.getInstance().getAppId();

        // Only the redirect URL is encoded. The single-argument URLEncoder.encode uses the
        // platform default charset, and the app id is appended as it is.
        String url = OPEN_API_HOST + "/authorize" + "?redirect_uri=" + URLEncoder.encode(redirectUrl) + "&app_id=" +
                app_id + "&response_type=" + RESPONSE_TYPE;

        return url;
    }
}
