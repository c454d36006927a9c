/*
 * Static permission helpers over the support library. hasPermissions stops at the first missing
 * permission and is true only when every listed one is granted, so an empty array gives true.
 * requestPermissions hands the request to the system, and the answer comes back to the activity's
 * result callback with requestCode.
 */
package com.zenvatro.alifunction.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
