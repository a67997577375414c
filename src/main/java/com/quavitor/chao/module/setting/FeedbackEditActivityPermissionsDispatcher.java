/*
 * Requires both external-storage permissions before FeedbackEditActivity may pick a photo.
 * selectPhotoWithPermissionCheck calls selectPhoto at once when both are already granted, and
 * otherwise asks the system for them. The activity must pass its permission-result callback to
 * onRequestPermissionsResult, which then calls selectPhoto if every result was granted or
 * tipSelectPhoto if not.
 */
package com.quavitor.chao.module.setting;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class FeedbackEditActivityPermissionsDispatcher {
    private static final int REQUEST_SELECTPHOTO = 0;

    private static final String[] PERMISSION_SELECTPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private FeedbackEditActivityPermissionsDispatcher() {
    }

    static void selectPhotoWithPermissionCheck(FeedbackEditActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPHOTO)) {
            target.selectPhoto();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO);
        }

    }

    static void onRequestPermissionsResult(FeedbackEditActivity target, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored, so this must match the code passed to
        // requestPermissions.
        if(requestCode == REQUEST_SELECTPHOTO) {
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.selectPhoto();
            } else {
                target.tipSelectPhoto();
            }
        }

    }
}
