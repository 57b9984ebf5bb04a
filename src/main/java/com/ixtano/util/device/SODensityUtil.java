/*
 * Converts screen fractions into pixel sizes using the display metrics.
 */
package com.ixtano.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class SODensityUtil {

    /**
     * 屏幕宽高按比例换算的像素值，[0]为宽，[1]为高
     */
    public static int[] getDevicesWHPercent(Context context, double w, double h) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: on a 1366 x 768 screen, 0.8 and 0.7 give 1092 and 537.
        return new int[]{(int) (metrics.widthPixels * w), (int) (metrics.heightPixels * h)};
    }
}
