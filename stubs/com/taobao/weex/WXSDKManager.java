/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): holds the adapters, the live instances and the UI thread handler. */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile IWXHttpAdapter httpAdapter;
    private volatile IWXImgLoaderAdapter imgLoaderAdapter;

    private WXSDKManager() {
    }

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void setInitConfig(InitConfig config) {
        httpAdapter = config.getHttpAdapter();
        imgLoaderAdapter = config.getImgAdapter();
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    /** The live (not destroyed) instances by instance id. */
    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
