package com.quavitor.chao.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's QQ group in the QQ app.
 */
public class QQUtil {

    /**
     * The group's key, as in QQ's "join group" link. A setting (system property chao.qq.group.key)
     * can replace it.
     */
    public static final String GROUP_KEY = System.getProperty("chao.qq.group.key", "chaoAppQQGroupKey");

    private static final String JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url="
            + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    /**
     * Hands the group's join link to QQ. Without QQ, or with a QQ too old to take the link, a toast
     * says so. Returns whether QQ was opened.
     */
    public static boolean joinQQGroup(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(JOIN_GROUP_URI + Uri.encode(GROUP_KEY)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showWarn("未安装手机QQ或安装的版本不支持");
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.showWarn("未安装手机QQ或安装的版本不支持");
            return false;
        }
    }
}
