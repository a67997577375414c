/*
 * Lets the EasyPhotos picker load images through Glide, served from one lazily created shared
 * instance.
 */
package com.quavitor.chao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    private GlideEngine() {
    }

    private static GlideEngine instance;

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadPhoto(Context context, String photoPath, ImageView imageView) {
        // Loads into the view with a cross-fade; Glide ties the request to the given context's
        // lifecycle.
        Glide.with(context).load(photoPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String gifPath, ImageView imageView) {
        // asBitmap shows only a still frame of the GIF.
        Glide.with(context).asBitmap().load(gifPath).into(imageView);
    }

    @Override
    public void loadGif(Context context, String gifPath, ImageView imageView) {
        Glide.with(context).asGif().load(gifPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception {
        // Blocks the calling thread until Glide finishes decoding at the requested size; Glide
        // rejects this wait on the main thread, and load errors surface as the thrown Exception.
        return Glide.with(context).asBitmap().load(path).submit(width, height).get();
    }

}
