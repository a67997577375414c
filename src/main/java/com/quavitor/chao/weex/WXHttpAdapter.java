/*
 * Sends Weex network requests through a shared OkHttp client and turns the results into Weex
 * responses. sendRequest signals the start, then converts the WXRequest into an OkHttp request.
 * Headers come from paramMap, the platform header is forced to "weex", and a body is sent only for
 * methods other than GET. The call is enqueued, so results and failures reach the listener later
 * on OkHttp's worker threads. Listener exceptions thrown inside those callbacks are caught and
 * dropped.
 */
package com.quavitor.chao.weex;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class WXHttpAdapter implements IWXHttpAdapter {
    /**
     * Supplied once by the constructor and used for every request.
     */
    private OkHttpClient mOkHttpClient;

    public WXHttpAdapter(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
    }

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {

        // Start is signalled before the null check, so even a null request produces a start
        // followed by a finish with an error message.
        if (listener != null) {
            listener.onHttpStart();
        }

        if (request == null) {
            if (listener != null) {
                WXResponse error = new WXResponse();
                error.errorMsg = "WXRequest null";
                listener.onHttpFinish(error);
            }
            return;
        }
        // A null body becomes an empty string, so RequestBody.create always receives content for
        // methods other than GET.
        String requestBody = request.body == null ? "" : request.body;

        Request okRequest;
        // The method is matched case-insensitively; OkHttp rejects a body on GET, so that branch
        // passes null.
        if ("GET".equalsIgnoreCase(request.method)) {
            // Removing before adding replaces any caller-supplied x-chao-platform value, leaving
            // exactly one header with the value weex.
            okRequest = new Request.Builder()
                    .method(request.method, null)
                    .headers(getHeaders(request))
                    .removeHeader("x-chao-platform")
                    .addHeader("x-chao-platform", "weex")
                    .url(request.url)
                    .build();
        } else {
            // OkHttp header lookup ignores case, so a "content-type" key also matches; if none is
            // given, the media type is null and the body goes out without one.
            String contentType = getHeaders(request).get("Content-Type");
            okRequest = new Request.Builder()
                    .method(request.method, RequestBody.create(contentType == null ? null : MediaType.parse(contentType), requestBody))
                    .headers(getHeaders(request))
                    .removeHeader("x-chao-platform")
                    .addHeader("x-chao-platform", "weex")
                    .url(request.url)
                    .build();
        }

        // The call is created through the NBS instrumentation wrapper for the configured client,
        // and it runs asynchronously.
        Call call = mOkHttpClient instanceof OkHttpClient ? NBSOkHttp3Instrumentation.newCall((OkHttpClient) mOkHttpClient, okRequest) : mOkHttpClient.newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    WXResponse error = new WXResponse();
                    // A transport failure has no HTTP status, so both codes are set to -100 to
                    // tell it apart from any real server status.
                    error.errorCode = String.valueOf(-100);
                    error.statusCode = String.valueOf(-100);
                    error.errorMsg = e.getMessage();
                    try {
                        listener.onHttpFinish(error);
                    } catch (Exception f) {
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (listener != null) {
                    WXResponse wxResponse = new WXResponse();
                    // Any HTTP status, including 4xx and 5xx, is passed through as-is, and the
                    // body is still read; judging the status is left to the listener.
                    wxResponse.statusCode = String.valueOf(response.code());
                    ResponseBody body = response.body();
                    if (body == null) {
                        wxResponse.errorMsg = "body null";
                    } else {
                        try {
                            // Reads the whole body into memory as raw bytes; a read error keeps
                            // the status code but leaves originalData unset.
                            wxResponse.originalData = body.bytes();
                        } catch (IOException e) {
                            wxResponse.errorMsg = e.getMessage();
                        }
                    }

                    // Exceptions thrown by the listener are swallowed so they cannot escape into
                    // OkHttp's callback thread.
                    try {
                        listener.onHttpFinish(wxResponse);
                    } catch (Exception f) {
                    }
                }
            }
        });
    }


    /**
     * Builds headers from paramMap entries, skipping null or empty values; a null map gives an
     * empty header set.
     */
    private Headers getHeaders(WXRequest request) {
        Headers.Builder builder = new Headers.Builder();
        if (request.paramMap != null) {
            Set<String> keys = request.paramMap.keySet();
            for (String key : keys) {
                String s = request.paramMap.get(key);
                if (!TextUtils.isEmpty(s)) {
                    builder.add(key, s);
                }
            }
        }
        return builder.build();
    }
}
