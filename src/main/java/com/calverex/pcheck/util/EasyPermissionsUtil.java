/*
 * Thin static wrappers over the EasyPermissions library for checking permissions, requesting them
 * and routing their results. The instance callbacks it implements are empty, so results delivered
 * to this class trigger no action of their own.
 */
package com.calverex.pcheck.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EasyPermissionsUtil implements EasyPermissions.PermissionCallbacks {
    public static void takeOverPermissionsResult(int requestCode, String[] per, int[] results, Object... receivers) {
        // Forwards the system result so EasyPermissions can dispatch granted or denied callbacks
        // to each receiver object that handles them.
        EasyPermissions.onRequestPermissionsResult(requestCode, per, results, receivers);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity activity,
                                          String rationale,
                                          int requestCode,
                                          String... perms) {
        // EasyPermissions shows the rationale text when the system indicates the user should see
        // an explanation.
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}
