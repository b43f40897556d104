/*
 * Checks for and launches other apps by package name. Only NameNotFoundException counts as not
 * installed. openOtherApp does nothing when the package has no launch intent, and adds NEW_TASK so
 * a non-Activity context can start it.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Util {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openOtherApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
