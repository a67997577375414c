package com.quavitor.chao.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The alias this device is registered under for pushes: the member id, set on login and when the
 * profile loads, cleared on logout. The push service itself runs outside the app; it reads the
 * alias kept here, in the "SP_PUSH" preferences.
 */
public class MyPushManager {

    private static final String SP_NAME = "SP_PUSH";
    private static final String KEY_ALIAS = "alias";

    private MyPushManager() {
    }

    /**
     * Registers the device under alias. An empty alias clears it, as removeAlias does.
     */
    public static void setAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            removeAlias(context);
            return;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    /**
     * Drops the alias, so pushes for the member who logged out no longer reach this device.
     */
    public static void removeAlias(Context context) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
