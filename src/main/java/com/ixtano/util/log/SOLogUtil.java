/*
 * Writes debug and error messages to Logcat under the shared HCSDK tag.
 */
package com.ixtano.util.log;

import android.util.Log;

/**
 * 日志工具
 */
public class SOLogUtil {
    private static final String TAG = "HCSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
