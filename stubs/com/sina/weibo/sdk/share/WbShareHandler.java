/**
 * Stand-in for the Sina Weibo SDK 4.x (proprietary, not served by any registry): the Weibo client is not there, so a share opens nothing.
 * The app registers no share-result callback (no WbShareCallback, no onNewIntent hand-off), so the failure
 * is only logged.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.w("WbShareHandler", "Weibo is not installed; share from " + activity + " not sent (registered "
                + registered + ")");
    }
}
