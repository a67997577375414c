/*
 * Adapts the raw HTTP callbacks to the business-level result carried in the JSON body. success()
 * parses the body and compares its "code" field with SUCCESS_RESPONSE_CODE, then hands the "data"
 * field to onSuccess or onFailed. HTTP failures and exceptions pass straight through to onFailed
 * and onError.
 */
package com.zhihu.android.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class ResponseCallback implements BaseResponseCallback {

    /**
     * A code in the JSON body, separate from the HTTP status, which is already 200 whenever
     * success() runs.
     */
    public static final int SUCCESS_RESPONSE_CODE = 20000;

    @Override
    public void success(String s) {
        if (TextUtils.isEmpty(s)) {
            onError(new Exception("数据为空"));
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(s);
            if (jsonObject == null) {
                onError(new Exception("数据解析失败"));
                return;
            }

            // A body without an integer "code" throws here and ends in onError.
            int code = jsonObject.getInt("code");
            // Falls back to the whole response when there is no "data" field
            String data = s;
            try {
                data = jsonObject.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For example, {"code":20000,"data":"abc"} calls onSuccess("abc"), while
            // {"code":40001} calls onFailed(40001, whole body).
            if (code == SUCCESS_RESPONSE_CODE) {
                onSuccess(data);
            } else {
                onFailed(code, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(e);
        }
    }

    public abstract void onSuccess(String s);

    public abstract void onFailed(int responseCode, String errorMessage);

    public abstract void onError(Exception e);

    @Override
    public void failed(int responseCode, String errorMessage) {
        // The HTTP status arrives through the same onFailed as a business code, so implementations
        // receive both kinds of code in one method.
        onFailed(responseCode, errorMessage);
    }

    @Override
    public void error(Exception e) {
        onError(e);
    }
}
