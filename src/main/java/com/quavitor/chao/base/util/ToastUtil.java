/*
 * The three public methods differ only in name: each shows the message as a short toast on the
 * application context from Utils.getApp(), with no distinct styling.
 */
package com.quavitor.chao.base.util;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts for a warning, a success and an error.
 */
public class ToastUtil {

    public static void showWarn(String message) {
        show(message);
    }

    public static void success(String message) {
        show(message);
    }

    public static void error(String message) {
        show(message);
    }

    private static void show(String message) {
        Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show();
    }
}
