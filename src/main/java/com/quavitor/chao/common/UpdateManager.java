package com.quavitor.chao.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.quavitor.chao.base.util.ToastUtil;

/**
 * App update: the new version is downloaded by the browser from the server's download link.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the link in the browser. An empty link, or no app to open it, shows a warning instead.
     */
    public void doUpdate(String downloadLink) {
        if (TextUtils.isEmpty(downloadLink)) {
            ToastUtil.showWarn("暂无下载地址");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink));
        Activity top = ActivityUtils.getTopActivity();
        Context context = top != null ? top : Utils.getApp();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showWarn("未找到可以打开下载链接的应用");
        }
    }
}
