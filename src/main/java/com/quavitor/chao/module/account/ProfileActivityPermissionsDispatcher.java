/*
 * Gates photo selection on storage permission for ProfileActivity. It calls selectPhoto at once
 * when both read and write storage are held; otherwise it asks for them with request code 1 and,
 * once the activity forwards the result, calls selectPhoto on a full grant or tipSelectPhoto
 * otherwise.
 */
package com.quavitor.chao.module.account;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProfileActivityPermissionsDispatcher {
  private static final String[] PERMISSION_SELECTPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_SELECTPHOTO = 1;

  private ProfileActivityPermissionsDispatcher() {
  }

  static void selectPhotoWithPermissionCheck(ProfileActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTPHOTO)) {
      target.selectPhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO);
    }
  }

  /**
   * Results carrying any other request code are ignored.
   */
  static void onRequestPermissionsResult(ProfileActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTPHOTO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.selectPhoto();
      } else {
        target.tipSelectPhoto();
      }
      break;
      default:
      break;
    }
  }
}
