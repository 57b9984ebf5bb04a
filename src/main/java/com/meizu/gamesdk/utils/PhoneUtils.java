package com.meizu.gamesdk.utils;

import android.os.Environment;

public class PhoneUtils {

    /** Whether external storage is mounted and writable. */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
