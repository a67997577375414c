/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): the application and the debug settings. */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static Application sApplication;
    public static boolean sDebugServerConnectable;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";

    public static Application getApplication() {
        return sApplication;
    }
}
