/*
 * True only when WRITE_EXTERNAL_STORAGE is currently granted to this app or its caller; nothing is
 * requested here.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

class PermissionHelper {

    static boolean hasStoragePermission(Activity activity) {
        return activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
