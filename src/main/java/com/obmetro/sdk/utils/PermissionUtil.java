/*
 * Runtime permission checks on a Context: each returns true only when the permission is granted,
 * and hasPermission and isExternalPermissionGranted both go through checkSelfPermission.
 */
package com.obmetro.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限检查
 */
public class PermissionUtil {

    public static boolean checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static boolean isExternalPermissionGranted(Context context) {
        return checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Android 10 起普通应用无法读取 IMEI
     */
    public static boolean isRestrictedDevice() {
        // Q is API level 29, so this is true on that level and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
