/*
 * Turns request failures into user feedback. A 401, whether it arrives as an HTTP status or an
 * ApiException code, logs the user out; other errors show a warning toast. errorWithLoginShow also
 * opens the login screen on 401, while the Throwable overload of errorShowTip logs out without any
 * message, and the String overload only inspects a JSON body.
 */
package com.quavitor.chao.common;

import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavitor.chao.base.api.error.ApiException;
import com.quavitor.chao.base.api.model.response.ErrorBean;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

@NBSInstrumented
public class ErrorHandler {
    public ErrorHandler() {

    }

    /**
     * On 401 the user is logged out first, then warned, and LoginActivity is opened from the
     * topmost activity. Other API errors show their display message, or the generic failure text
     * when that message is empty; any other throwable gets the generic text.
     */
    public static void errorWithLoginShow(Throwable error) {
        if (error instanceof HttpException && ((HttpException) error).code() == 401) {
            LoginManager.getInstance().logout();
            ToastUtil.showWarn("登录才可继续操作");
            LoginActivity.enterFrom(ActivityUtils.getTopActivity());
        } else if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            String message = apiException.getDisplayMessage();
            if (apiException.getCode() == 401) {
                LoginManager.getInstance().logout();
                ToastUtil.showWarn("登录才可继续操作");
                LoginActivity.enterFrom(ActivityUtils.getTopActivity());
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showWarn(message);
                } else {
                    ToastUtil.showWarn("请求失败");
                }
            }
        } else {
            ToastUtil.showWarn("请求失败");
        }
    }

    /**
     * On 401 the user is logged out silently, with no toast and no login screen. An ApiException's
     * display message is shown as it is, with no fallback when it is empty.
     */
    public static void errorShowTip(Throwable error) {
        if (error instanceof HttpException) {
            if (((HttpException) error).code() == 401) {
                LoginManager.getInstance().logout();
                return;
            }
            ToastUtil.showWarn("请求失败");
        } else if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            if (apiException.getCode() == 401) {
                LoginManager.getInstance().logout();
                return;
            }
            ToastUtil.showWarn(apiException.getDisplayMessage());
        } else {
            ToastUtil.showWarn("请求失败");
        }
    }

    /**
     * Shows nothing despite its name. It returns true only when the text parses as JSON, has an
     * error object, and Gson maps that object to a non-null ErrorBean. Unparseable text, or a body
     * without an error object, gives false.
     */
    public static boolean errorShowTip(String errorJsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(errorJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return false;
        }
        JSONObject errorObject = jsonObject.optJSONObject("error");
        if (errorObject != null) {
            ErrorBean errorBean = GsonUtils.fromJson(NBSJSONObjectInstrumentation.toString(errorObject), ErrorBean.class);
            return  errorBean != null;
        }
        return false;
    }
}
