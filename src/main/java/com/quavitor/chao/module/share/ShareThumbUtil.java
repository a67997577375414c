/*
 * Makes a 150x150 thumbnail from an image URL. Glide loads the full bitmap; an RxJava observable
 * crops it to a centered square on its shorter side and scales it on the io scheduler. The
 * thumbnail or any error is then delivered on the main thread to a ThumbGenerateListener. A failed
 * Glide load is also reported through the listener's onError.
 */
package com.quavitor.chao.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavitor.chao.base.widget.image.glide.GlideApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShareThumbUtil {

    /**
     * Side length in pixels of the square thumbnail on both axes.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Each generateThumbAsync call sets these fields, and the Glide and Rx callbacks read them
     * later; a second call on the same instance replaces them.
     */
    private Activity mActivity;
    private ThumbGenerateListener mListener;
    private String mUrl;

    public static ShareThumbUtil newInstance() {
        return new ShareThumbUtil();
    }

    public void generateThumbAsync(Activity activity, String url, ThumbGenerateListener listener) {
        mActivity = activity;
        mListener = listener;
        mUrl = url;

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull final Bitmap source, @Nullable Transition<? super Bitmap> transition) {

                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) {
                        try {
                            //裁剪并缩放图片
                            int x = 0, y = 0, width, height;
                            //以短边进行裁剪
                            if (source.getHeight() > source.getWidth()) {
                                y = (source.getHeight() - source.getWidth()) / 2;
                                width = height = source.getWidth();
                            } else {
                                x = (source.getWidth() - source.getHeight()) / 2;
                                width = height = source.getHeight();
                            }
                            Bitmap bitmap = Bitmap.createBitmap(source, x, y, width, height);
                            Bitmap thumb;
                            // Filtered downscale of the square to THUMB_SIZE on both sides; only
                            // this one item is emitted, and onComplete is never signalled here.
                            thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                            emitter.onNext(thumb);
                        } catch (Exception e) {
                            // Any Exception from the crop or the scale is passed on and reaches
                            // the listener's onError on the main thread.
                            emitter.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (mListener != null) {
                            mListener.onFinish(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mListener != null) {
                            mListener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i("cy", "onComplete: ");
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // No image (or none loaded): the listener's error path, as for a failed crop.
                if (mListener != null) {
                    mListener.onError(new IllegalStateException("cannot load " + mUrl));
                }
            }
        };
        // Glide ties the load to mActivity's lifecycle and calls the target back on the main
        // thread; subscribeOn then moves the crop onto the io scheduler.
        GlideApp.with(mActivity).asBitmap().load(mUrl).into(target);
    }

    public interface ThumbGenerateListener {
        void onFinish(Bitmap bitmap);

        void onError(Throwable e);
    }
}
