/*
 * Checks a runtime permission and asks the system for it when it is not yet granted. The result
 * shows only the state at call time; the user's answer arrives later through the activity's
 * onRequestPermissionsResult with the request id.
 */
package com.ixtafen.learn_to_draw.image;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static boolean requestStoragePermission(Activity activity) {
        // Uses request id 0.
        return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
    }

    public static boolean requestPermission(Activity activity, String permission, int requestId) {

        boolean granted = true;
        int permissionCheckResult = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
            // There is no permission
            granted = false;
            ActivityCompat.requestPermissions(activity, new String[]{
                    permission,
            }, requestId);
        }
        return granted;
    }

}
