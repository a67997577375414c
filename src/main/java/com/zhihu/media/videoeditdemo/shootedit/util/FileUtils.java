package com.zhihu.media.videoeditdemo.shootedit.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the shooting and editing screens: local paths for picked Uris and for assets
 * (the engine reads real files only), the cache and output folders, copying and media scanning.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Folder under the app's files dir that holds the assets copied out for the engine.
     */
    private static final String ASSET_COPY_DIR = "assets";

    private FileUtils() {
    }

    /**
     * The local file path behind {@code uri}, or "" when it has none (a provider that serves only
     * a stream). Nothing is copied.
     */
    @NonNull
    public static String getPath(Context context, Uri uri) {
        String path = resolveLocalPath(context, uri);
        return path == null ? "" : path;
    }

    /**
     * A readable file path for {@code uri}: the file behind it when there is one, otherwise a copy
     * of its content in the cache dir. Null when the content cannot be read.
     */
    @Nullable
    public static String getAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String path = resolveLocalPath(context, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * The absolute path of a copy of the asset file or folder {@code assetPath} under the app's
     * files dir. The copy is made on the first call and reused after. Null when the asset is
     * missing or cannot be copied.
     */
    @Nullable
    public static String getAbsolutePathForAssetFile(Context context, String assetPath) {
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        String normalized = assetPath;
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        File target = new File(new File(context.getFilesDir(), ASSET_COPY_DIR), normalized);
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        // Copied under a temporary name first, so an interrupted copy is never taken for a
        // finished one on the next call.
        File partial = new File(target.getPath() + ".part");
        deleteRecursively(partial);
        try {
            copyAsset(context.getAssets(), normalized, partial);
            if (!partial.renameTo(target)) {
                throw new IOException("cannot rename " + partial);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, "Copy asset failed: " + assetPath + ", " + e);
            deleteRecursively(partial);
            return null;
        }
    }

    /**
     * A new, not yet existing JPEG file in {@link Constants#CACHE_DIR}, named by the time.
     */
    @NonNull
    public static File createCacheImageFile() {
        File dir = Constants.CACHE_DIR;
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.w(TAG, "Cannot create cache dir: " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + stamp + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "IMG_" + stamp + "_" + i + ".jpg");
        }
        return file;
    }

    /**
     * Moves {@code src} into {@link Constants#OUTPUT_DIR} under the same name. Returns the moved
     * file, or null when {@code src} is missing or neither a rename nor a copy works (the source is
     * then left in place).
     */
    @Nullable
    public static File transferToOutput(File src) {
        if (src == null || !src.isFile()) {
            return null;
        }
        File dir = Constants.OUTPUT_DIR;
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG, "Cannot create output dir: " + dir);
            return null;
        }
        File dst = new File(dir, src.getName());
        if (dst.getAbsolutePath().equals(src.getAbsolutePath())) {
            return dst;
        }
        if (src.renameTo(dst)) {
            return dst;
        }
        if (fileCopy(src.getAbsolutePath(), dst.getAbsolutePath())) {
            src.delete();
            return dst;
        }
        return null;
    }

    /**
     * Asks the media scanner to add the file, so galleries show it.
     */
    public static void notifyScanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Copies the file {@code src} to {@code dst}, creating dst's folder and replacing dst. A
     * failed copy leaves no partial dst behind.
     */
    public static boolean fileCopy(String src, String dst) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File in = new File(src);
        File out = new File(dst);
        if (!in.isFile()) {
            Logger.e(TAG, "Copy source is not a file: " + src);
            return false;
        }
        if (in.getAbsolutePath().equals(out.getAbsolutePath())) {
            return true;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.e(TAG, "Cannot create folder: " + parent);
            return false;
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            copy(is, os);
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "Copy failed: " + src + " -> " + dst + ", " + e);
            out.delete();
            return false;
        }
    }

    @SuppressLint("NewApi")
    @Nullable
    private static String resolveLocalPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme) || context == null) {
            return null;
        }
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // "primary:Music/a.mp3" is a path on the primary external storage.
                    String[] split = docId.split(":", 2);
                    if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                        return new File(Environment.getExternalStorageDirectory(), split[1]).getAbsolutePath();
                    }
                    return null;
                }
                if ("com.android.providers.downloads.documents".equals(authority)) {
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return queryDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                if ("com.android.providers.media.documents".equals(authority)) {
                    // "audio:42" is row 42 of the audio table.
                    String[] split = docId.split(":", 2);
                    if (split.length != 2) {
                        return null;
                    }
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }
                    return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                            new String[]{split[1]});
                }
                return null;
            }
            return queryDataColumn(context, uri, null, null);
        } catch (RuntimeException e) {
            Logger.w(TAG, "Resolve path failed: " + uri + ", " + e);
            return null;
        }
    }

    @Nullable
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "Query data column failed: " + uri + ", " + e);
        }
        return null;
    }

    @Nullable
    private static String copyToCache(Context context, Uri uri) {
        String name = queryDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = "import_" + System.currentTimeMillis();
        }
        // The display name may hold a path separator; only its last part is used.
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "import");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG, "Cannot create folder: " + dir);
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(file)) {
                copy(is, os);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "Copy uri failed: " + uri + ", " + e);
            file.delete();
            return null;
        }
    }

    @Nullable
    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "Query name failed: " + uri + ", " + e);
        }
        return uri.getLastPathSegment();
    }

    /**
     * An asset path with children is a folder and is copied whole; any other path is a file.
     */
    private static void copyAsset(AssetManager assets, String assetPath, File target) throws IOException {
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String child : children) {
                copyAsset(assets, assetPath + "/" + child, new File(target, child));
            }
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream is = assets.open(assetPath); OutputStream os = new FileOutputStream(target)) {
            copy(is, os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = is.read(buffer)) > 0) {
            os.write(buffer, 0, n);
        }
        os.flush();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
