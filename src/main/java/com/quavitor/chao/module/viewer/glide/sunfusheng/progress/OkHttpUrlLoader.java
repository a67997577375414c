/*
 * Glide asks the Factory for a loader, then asks that loader for LoadData for each url; each
 * LoadData carries a fresh OkHttpStreamFetcher that shares the one client the factory was given.
 */
package com.quavitor.chao.module.viewer.glide.sunfusheng.progress;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * Lets Glide fetch urls through an OkHttp client instead of HttpURLConnection.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory mClient;

    public OkHttpUrlLoader(Call.Factory client) {
        mClient = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The model itself is the source key; width, height and options are not used here.
        return new LoadData<>(model, new OkHttpStreamFetcher(mClient, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Every GlideUrl is accepted, so once registered with replace this loader serves all of
        // them.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final Call.Factory mClient;

        public Factory(Call.Factory client) {
            mClient = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(mClient);
        }

        @Override
        public void teardown() {
        }
    }
}
