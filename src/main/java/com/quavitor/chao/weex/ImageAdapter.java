/*
 * Loads images for Weex image views through Glide and reports each load to the page's performance
 * tracking. setImage wraps all work in one task that must touch the view on the main thread: it
 * runs at once when already on the main looper thread and is otherwise posted to the UI thread.
 * The task checks the view and URL, records a load action, builds the Glide request with an
 * optional placeholder thumbnail, and attaches a listener. That listener tells the strategy's
 * image listener and the owning instance whether the load succeeded.
 */
package com.quavitor.chao.weex;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {


    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        Uri uri = Uri.parse("local://wx_ic_mention_comm.png");


        Runnable task = new Runnable() {
            @Override
            public void run() {

                // A view without layout params gets no load at all, and no listener or metric is
                // triggered for it.
                if (view == null || view.getLayoutParams() == null) {
                    return;

                }
                // An empty URL clears the view and returns before any load action is recorded, so
                // the strategy's listener is not told about it.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }

                if (strategy != null) {
                    recordImgLoadAction(strategy.instanceId);
                }

                String imageUrl = url;

                // protocol-relative URL
                if (imageUrl.startsWith("//")) {
                    imageUrl = "http:" + url;
                }


                // The placeholder is loaded as a thumbnail of the main request, so it shows in the
                // view until the main image is ready.
                RequestBuilder<Drawable> request = GlideApp.with(WXEnvironment.getApplication())
                        .load(imageUrl);
                // The thumbnail is attached only when a strategy exists and names a non-empty
                // placeholder; otherwise the view keeps its old content until the main image
                // arrives.
                if (strategy != null && !TextUtils.isEmpty(strategy.placeHolder)) {
                    request = request.thumbnail(GlideApp.with(WXEnvironment.getApplication())
                            .load(Uri.parse(strategy.placeHolder)));
                }

                request
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Without a strategy there is no instance id or listener, so
                                // nothing is reported; returning false still lets Glide handle the
                                // failure on the target as usual.
                                if (strategy == null) {
                                    return false;
                                }
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, false, null);
                                }
                                recordImgLoadResult(strategy.instanceId, false, null);

                                // Returning false means the listener does not consume the event,
                                // so Glide's own target handling still runs.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Same as the failure path: with no strategy, Glide simply places
                                // the drawable into the view.
                                if (strategy == null) {
                                    return false;
                                }
                                if (strategy.getImageListener() != null) {
                                    strategy.getImageListener().onImageFinish(url, view, true, null);
                                }
                                recordImgLoadResult(strategy.instanceId, true, null);

                                if (TextUtils.isEmpty(strategy.placeHolder)) {

                                }
                                return false;
                            }
                        })
                        .into(view);

            }
        };
        // Glide's into(view) and setImageBitmap must run on the main thread, so calls from Weex's
        // other threads are handed to the UI thread.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            task.run();
        }else {
            WXSDKManager.getInstance().postOnUiThread(task,0);
        }
    }

    /**
     * Looks up the Weex instance by id and counts one image load for it; missing or destroyed
     * instances are skipped so late callbacks do nothing.
     */
    private void recordImgLoadAction(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (instance != null && !instance.isDestroy()) {
            instance.getApmForInstance().actionLoadImg();
        }
    }

    /**
     * Same lookup as recordImgLoadAction; it records the outcome only while the instance is still
     * alive.
     */
    private void recordImgLoadResult(String instanceId, boolean success, String errorMsg) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (instance != null && !instance.isDestroy()) {
            instance.getApmForInstance().actionLoadImgResult(success, errorMsg);
        }
    }
}
