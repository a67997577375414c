/*
 * Feeds raw bodies to the response callback's success() and checks which single handler it calls.
 * A code of 20000 hands on data, or the whole body when data is absent. Code 40001 becomes
 * onFailed with data as the message. A missing code, a non-JSON body or an empty body becomes
 * onError.
 */
package com.zhihu.android.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    /** The outcome each body of the Zhihu open API gives, one line per call. */
    private static String outcome(String body) {
        List<String> calls = new ArrayList<>();
        new ResponseCallback() {
            @Override public void onSuccess(String s) { calls.add("success " + s); }
            @Override public void onFailed(int code, String message) { calls.add("failed " + code + " " + message); }
            @Override public void onError(Exception e) { calls.add("error"); }
        }.success(body);
        // Exactly one handler must run per body, so two calls or none fail here.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    @Test
    public void bodyCodeDecidesAndDataIsHandedOn() {
        assertEquals("success {\"auth_code\":\"c1\"}", outcome("{\"code\":20000,\"data\":{\"auth_code\":\"c1\"}}"));
        assertEquals("failed 40001 ticket expired", outcome("{\"code\":40001,\"data\":\"ticket expired\"}"));
        // Without "data" the whole body is handed on.
        assertEquals("success {\"code\":20000}", outcome("{\"code\":20000}"));
        assertEquals("error", outcome("{\"data\":\"x\"}"));
        assertEquals("error", outcome("<html>"));
        assertEquals("error", outcome(""));
    }
}
