/*
 * Glide calls loadData to run one blocking OkHttp request built from the GlideUrl and its headers
 * and hands the body stream to the callback, then calls cleanup to close it. cancel may come from
 * another thread and aborts the call in flight; the stream and body fields are filled by loadData
 * for cleanup to close.
 */
package com.quavitor.chao.module.viewer.glide.sunfusheng.progress;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one url for Glide with OkHttp, on the Glide thread that asks for it.
 */
class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    private final Call.Factory mClient;
    private final GlideUrl mUrl;
    private InputStream mStream;
    private ResponseBody mBody;
    /**
     * Volatile because cancel reads it from a thread other than the one running loadData; cancel
     * copies it to a local so it is read once.
     */
    private volatile Call mCall;

    OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        mClient = client;
        mUrl = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
        for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        mCall = mClient.newCall(builder.build());
        try {
            Response response = mCall.execute();
            mBody = response.body();
            // A non-2xx response or a missing body is reported as an HttpException carrying the
            // status code, and no stream is handed out.
            if (!response.isSuccessful() || mBody == null) {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
                return;
            }
            mStream = ContentLengthInputStream.obtain(mBody.byteStream(), mBody.contentLength());
            callback.onDataReady(mStream);
        } catch (IOException e) {
            // Network errors, including the one a cancelled call throws, reach Glide as a load
            // failure.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            if (mStream != null) {
                mStream.close();
            }
        } catch (IOException ignored) {
        }
        // The body is closed after the stream so the response is released even when closing the
        // stream threw.
        if (mBody != null) {
            mBody.close();
        }
    }

    @Override
    public void cancel() {
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
