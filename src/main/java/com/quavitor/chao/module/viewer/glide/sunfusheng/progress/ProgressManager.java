package com.quavitor.chao.module.viewer.glide.sunfusheng.progress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp client Glide loads images with (see ProgressLibraryGlideModule), and the progress
 * listeners, one per image url. Every response body is counted as Glide reads it; the listener
 * registered for that url, if any, hears about it.
 */
public class ProgressManager {

    private static final Map<String, OnProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile OkHttpClient sOkHttpClient;

    private ProgressManager() {
    }

    public static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (ProgressManager.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request();
                                    Response response = chain.proceed(request);
                                    if (response.body() == null) {
                                        return response;
                                    }
                                    return response.newBuilder()
                                            .body(new ProgressResponseBody(request.url().toString(), response.body()))
                                            .build();
                                }
                            })
                            .build();
                }
            }
        }
        return sOkHttpClient;
    }

    /**
     * Replaces any listener already there for the url.
     */
    public static void addListener(String url, OnProgressListener listener) {
        String key = key(url);
        if (key != null && listener != null) {
            LISTENERS.put(key, listener);
        }
    }

    public static void removeListener(String url) {
        String key = key(url);
        if (key != null) {
            LISTENERS.remove(key);
        }
    }

    /**
     * Called from the thread reading the body; the listener is told on the main thread.
     */
    static void notifyProgress(final String url, final long bytesRead, final long totalBytes, final boolean isDone) {
        final OnProgressListener listener = LISTENERS.get(url);
        if (listener == null) {
            return;
        }
        final int percent = totalBytes > 0 ? (int) Math.min(100, bytesRead * 100 / totalBytes) : 0;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(url, bytesRead, totalBytes, percent, isDone);
            }
        });
    }

    /**
     * The url as OkHttp writes it, so a listener matches the request whatever escaping the caller
     * used.
     */
    private static String key(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : httpUrl.toString();
    }
}
