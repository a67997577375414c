/*
 * Loads the videoedit library when the class initializes, then starts the native engine. start
 * copies the bundled asset tree into app storage, passes that directory to native start and
 * records success in g_loaded. ZveEditWrapper reads that flag through isLoaded before engine
 * calls, and destroy releases the native state and clears the flag.
 */
package com.zhihu.media.videoedit;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ZveEditer  {

    public static final int ENGINE_FLAG_SUPPORT_4K_EDIT = 1;

    private static boolean	g_loaded = false;

    private static Object	m_mainActivityMutex = new Object();

    static {
        System.loadLibrary("videoedit");
    }

    private ZveEditer() {
    }

    /**
     * 启动videoedit,主要进行一些资源文件的拷贝以及初始化一些环境
     * @param context 用于资源的拷贝
     * @param flags   启动flag,{@link ZveEditer#ENGINE_FLAG_SUPPORT_4K_EDIT}
     * @return true 表示启动videoedit成功，false 表示启动失败
     */
    public static boolean start(Context context, int flags) {
        // Unsynchronized fast path: once started, later calls return true at once and ignore their
        // flags.
        if (g_loaded == true)
            return true;

        synchronized (m_mainActivityMutex) {
            Context appContext = context.getApplicationContext();

            // Example: asset com.zhihu.videoedit/fonts/a.ttf is copied to
            // <filesDir>/com.zhihu.videoedit/resource/fonts/a.ttf.
            String resourceRoot = appContext.getFilesDir().getPath() +"/com.zhihu.videoedit/resource";
            CopyAssets(appContext, "com.zhihu.videoedit", resourceRoot);
            // CopyAssets swallows its exceptions, so native start runs even after a failed copy.
            g_loaded = nativeStart(appContext, flags, resourceRoot, null);
            return g_loaded;
        }
    }

    /**
     * 设置外部的资源文件目录，
     * 可以用于某些特殊字体或者SDK资源外置化
     * @param sdkResPath SDK资源的路径
     * @return true 表示设置成功，false 表示设置失败
     */
    public static boolean setResRootPath(String sdkResPath) {
        boolean ret = nativeSetExternalResRootPath(sdkResPath);
        return ret;
    }
    /**
     * 获取外部资源的根目录
     * @param context 未使用
     * @return 根目录的路径
     */
    public static String getResRootPath(Activity context) {
        String resRootPath = nativeGetExternalResRootPath();
        return resRootPath;
    }

    public static void destroy() {
        // Native release runs only after a successful start, and the flag is cleared either way.
        if (g_loaded)
            nativeRelease();
        g_loaded = false;
    }

    public static boolean isLoaded() {
        return g_loaded;
    }

    // 拷贝资源文件到指定目录
    private static void CopyAssets(Context context, String oldPath, String newPath) { 
        try {
            // An asset path that lists entries is treated as a directory, recreated and walked;
            // one with no entries is copied as a file in 1024-byte chunks, overwriting any earlier
            // copy.
            String fileNames[] = context.getAssets().list(oldPath);

            // 目录
            if (fileNames.length > 0) {
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    CopyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 最终目录
                InputStream is = context.getAssets().open(oldPath);
                try {
                    File newFile = new File(newPath);
                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取，缓冲区
                            // 将读取的输入流写入到输出流
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private native static boolean nativeStart(Context context, int flags, String resRoot, Service svrService);
    private native static void nativeRelease();
    private native static boolean nativeSetExternalResRootPath(String externalRootDir);
    private native static String nativeGetExternalResRootPath();
}
