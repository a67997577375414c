package com.quavitor.chao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavitor.chao.router.MyRouterManager;

/**
 * Opens the page a tapped push notification links to. The push service sends ACTION_NOTIFICATION_OPENED
 * with the link (a chaofakeurl:// route, or chaofakeurl://external?link=... for a page outside
 * the app) in EXTRA_LINK; the other extras go on to the opened page. A broadcast without a link
 * opens nothing.
 */
public class MyPushReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "com.quavitor.chao.push.NOTIFICATION_OPENED";
    public static final String EXTRA_LINK = "link";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        String link = intent.getStringExtra(EXTRA_LINK);
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        // The link is the target itself, not a parameter of it (WebActivity reads "link" as its URL).
        extras.remove(EXTRA_LINK);
        MyRouterManager.getInstance().enterUriFromReceiver(context, link, extras);
    }
}
