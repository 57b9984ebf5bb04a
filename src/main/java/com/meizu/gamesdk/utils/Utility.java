/*
 * All three lookups share getPackageInfo, which turns a missing package into null, so each caller
 * picks its own fallback instead of catching the exception.
 */
package com.meizu.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages.
 */
public class Utility {

    /** The package's versionCode, 0 when it is not installed. */
    public static int getAppVersionCode(String packageName, Context context) {
        // Example: a package that is not installed gives 0, which ServerManager sends as
        // version_code=0.
        PackageInfo info = getPackageInfo(packageName, context);
        return info == null ? 0 : info.versionCode;
    }

    /** The package's versionName, "" when it is not installed. */
    public static String getAppVersionString(String packageName, Context context) {
        PackageInfo info = getPackageInfo(packageName, context);
        // An installed package without a versionName passes its null through unchanged.
        return info == null ? "" : info.versionName;
    }

    public static boolean isLocalInstall(Context context, String packageName) {
        return getPackageInfo(packageName, context) != null;
    }

    private static PackageInfo getPackageInfo(String packageName, Context context) {
        try {
            // Flags 0 ask for no extra data; callers read only the version fields and whether the
            // result is null.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
