/**
 * Stand-in for the TalkingData AppCpa SDK (proprietary, not served by any registry): the device id is the
 * device's ANDROID_ID, or when that is missing an id derived from the build and the package name.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

public class TalkingDataAppCpa {

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String seed = Build.FINGERPRINT + "/" + Build.MODEL + "/" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}
