package com.quavitor.chao.module.viewer.tool.file;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the viewer's downloads and the editor's working folder.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * True when the folder exists afterwards: it was there already, or it and its parents were
     * made. False when the path is empty or names a file.
     */
    public static boolean createOrExistsDir(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && createOrExistsDir(new File(dirPath));
    }

    public static boolean createOrExistsDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Deletes everything inside the folder, sub-folders included, and keeps the folder. True when
     * all went, or when there is no such folder.
     */
    public static boolean deleteFilesInDir(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && deleteFilesInDir(new File(dirPath));
    }

    public static boolean deleteFilesInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean all = true;
        for (File file : files) {
            if (file.isDirectory()) {
                all &= deleteFilesInDir(file) && file.delete();
            } else {
                all &= file.delete();
            }
        }
        return all;
    }

    /**
     * Copies src over dest, making dest's folder when needed. False when anything failed; a
     * partly written dest is deleted then.
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (!createOrExistsDir(dest.getParentFile())) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
