package com.quavitor.chao.module.viewer.tool.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavitor.chao.module.viewer.tool.file.FileUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves a picture to the phone's gallery: Glide downloads it (or takes it from its disk cache),
 * it is copied into the download folder on the external storage, and the media scanner is told
 * about it. The callback runs on the main thread with the saved file's path.
 */
public class DownloadPictureUtil {

    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailed();
    }

    /**
     * The folder under the external storage that pictures go to unless another is named.
     */
    public static final String DEFAULT_FOLDER_NAME = "CHAO/Download";

    private static final ExecutorService COPY_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DownloadPictureUtil() {
    }

    /**
     * Saves into DEFAULT_FOLDER_NAME.
     */
    public static void downloadPicture(Context context, String url, DownloadCallback callback) {
        downloadPicture(context, url, DEFAULT_FOLDER_NAME, callback);
    }

    /**
     * Must be called on the main thread.
     *
     * @param folderName the folder under the external storage, e.g. "CHAO/Download"
     */
    public static void downloadPicture(Context context, final String url, final String folderName, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailed();
            return;
        }
        final Context appContext = context.getApplicationContext();
        Glide.with(appContext).downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull final File resource, @Nullable Transition<? super File> transition) {
                COPY_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        final File saved = saveToGallery(appContext, resource, url, folderName);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (saved == null) {
                                    callback.onFailed();
                                } else {
                                    callback.onSuccess(saved.getAbsolutePath());
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The public folder first; when it cannot be written (no storage permission, or scoped
     * storage), the app's own pictures folder on the external storage.
     */
    private static File saveToGallery(Context context, File source, String url, String folderName) {
        String name = fileName(url);
        File publicDir = new File(Environment.getExternalStorageDirectory(), folderName);
        File target = new File(publicDir, name);
        if (!FileUtil.copyFile(source, target)) {
            File ownDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (ownDir == null) {
                return null;
            }
            target = new File(new File(ownDir, folderName), name);
            if (!FileUtil.copyFile(source, target)) {
                return null;
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        return target;
    }

    /**
     * The last path segment of the url without its query, e.g. "http://h/a/md1.jpg?x=1" gives
     * "md1.jpg"; ".jpg" is added when it has no extension. The same picture keeps the same name,
     * so saving it again overwrites the earlier copy.
     */
    static String fileName(String url) {
        String name = null;
        try {
            name = Uri.parse(url).getLastPathSegment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = "IMG_" + Math.abs(url.hashCode());
        }
        if (name.lastIndexOf('.') <= 0) {
            name = name + ".jpg";
        }
        return name;
    }
}
