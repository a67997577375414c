package com.quavitor.chao.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtils {

    /**
     * A null text copies "". The caller tells the user it was copied.
     */
    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
