/** Stand-in for AndroidUtilCode (com.blankj:utilcode, served only AndroidX-built): holds the Application for the other utils. */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    /**
     * Keeps the application and starts the activity registry that ActivityUtils reads. Later calls
     * with the same application do nothing.
     */
    public static synchronized void init(Application app) {
        if (app == null || app == sApp) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(ActivityUtils.LIFECYCLE);
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(ActivityUtils.LIFECYCLE);
    }

    /**
     * The application given to init, or null before init.
     */
    public static Application getApp() {
        return sApp;
    }
}
