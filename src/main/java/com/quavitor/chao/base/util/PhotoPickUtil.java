package com.quavitor.chao.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.quavitor.chao.base.api.scheduler.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Picks one picture from the gallery, optionally cuts it to an aspect ratio, and hands back a
 * JPEG file in the app's cache. The activity must forward onActivityResult to
 * attachToActivityForResult.
 */
public class PhotoPickUtil {

    public static final int REQUEST_CODE_PICK = 0x5051;

    /**
     * Pictures narrower or shorter than this are refused with onError.
     */
    private static final int MIN_SIZE = 100;
    /**
     * The longer side of the output is scaled down to at most this.
     */
    private static final int MAX_SIZE = 1920;

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final int mAspectX;
    private final int mAspectY;

    /**
     * crop true cuts the picture to a centred square (avatars); false keeps it whole.
     */
    public PhotoPickUtil(Activity activity, PhotoSelectListener listener, boolean crop) {
        this(activity, listener, crop ? 1 : 0, crop ? 1 : 0);
    }

    /**
     * Cuts the picture to a centred aspectX:aspectY area, e.g. 5:3 for a profile background.
     */
    public PhotoPickUtil(Activity activity, PhotoSelectListener listener, int aspectX, int aspectY) {
        mActivity = activity;
        mListener = listener;
        mAspectX = aspectX;
        mAspectY = aspectY;
    }

    /**
     * Opens the gallery; the storage permission must already be granted.
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Other request codes and a cancelled pick are ignored. The picture is decoded off the main
     * thread; the listener is called on the main thread.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        final Uri source = data.getData();
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return process(source);
            }
        })
                .compose(SchedulerProvider.getInstance().<File>applySchedulers())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        if (mListener != null) {
                            mListener.onFinish(file, Uri.fromFile(file));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }
                });
    }

    private File process(Uri source) throws IOException {
        ContentResolver resolver = mActivity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(resolver, source, options);
        if (options.outWidth < MIN_SIZE || options.outHeight < MIN_SIZE) {
            throw new IOException("picture smaller than " + MIN_SIZE + "x" + MIN_SIZE);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(resolver, source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        bitmap = rotate(bitmap, readRotation(resolver, source));
        if (mAspectX > 0 && mAspectY > 0) {
            bitmap = cropCenter(bitmap, mAspectX, mAspectY);
        }
        float scale = MAX_SIZE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        File dir = new File(mActivity.getCacheDir(), "photo_pick");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        return out;
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream is = resolver.openInputStream(uri);
        if (is == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    /**
     * Camera pictures keep their orientation in EXIF; 0 when there is none or it can't be read.
     */
    private static int readRotation(ContentResolver resolver, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try {
            InputStream is = resolver.openInputStream(uri);
            if (is == null) {
                return 0;
            }
            try {
                int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The largest centred area with the given ratio: 1000x600 at 1:1 gives the middle 600x600.
     */
    private static Bitmap cropCenter(Bitmap bitmap, int aspectX, int aspectY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    public interface PhotoSelectListener {

        /**
         * outputFile is the JPEG in the cache; outputUri is its file URI.
         */
        void onFinish(File outputFile, Uri outputUri);

        /**
         * The picture was too small (under 100x100) or could not be read.
         */
        void onError();
    }
}
