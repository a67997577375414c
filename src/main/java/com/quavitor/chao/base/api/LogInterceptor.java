/*
 * OkHttp interceptor that writes each call to the Android log under the tag Http, with the detail
 * chosen through setLevel. The request is logged before chain.proceed and the response after it,
 * so output from interceptors further down the chain falls between the two.
 */
package com.quavitor.chao.base.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call: the request line and, from HEADERS on, the headers; with BODY the bodies too.
 */
public class LogInterceptor implements Interceptor {

    /**
     * Ordered from least to most detail; intercept compares ordinals, so HEADERS and BODY both log
     * headers.
     */
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final String TAG = "Http";
    /**
     * 64 KiB, i.e. 65536 bytes; peekBody reads at most this many, so a longer response body is
     * logged cut short.
     */
    private static final long MAX_BODY = 64 * 1024;

    private Level level = Level.NONE;

    /**
     * Returns this so the call can be chained where the interceptor is built.
     */
    public LogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With NONE nothing is logged and no body is read.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            // Only BODY reaches this, and a request with no body, such as a GET, skips it.
            Log.d(TAG, HttpManager.bodyToString(request.body()));
        }
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, response.headers().toString());
        }
        if (level == Level.BODY) {
            // peekBody copies up to MAX_BODY bytes without consuming the response, so the caller
            // still reads the full body.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
