package com.quavitor.chao.base.util;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * A unique id of this installation, made once and kept in the preferences.
 */
public class UDIDUtil {

    private static final String KEY_UDID = "KEY_UDID";

    public static String getDeviceId() {
        SPUtils sp = SPUtils.getInstance();
        String id = sp.getString(KEY_UDID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.put(KEY_UDID, id);
        }
        return id;
    }
}
