/*
 * Rescales display density so that a fixed design size in dp spans the screen. It writes the same
 * density, densityDpi and scaledDensity into the given Resources and into the Application's
 * Resources. AutoSizeConfig must have been initialised first, because it supplies the Application,
 * the original densities and the design size.
 */
package com.alnovia.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

public final class AutoSizeCompat {

    private static final String TAG = "AutoSizeCompat";

    private AutoSizeCompat() {
    }

    /**
     * 让设计宽度（非按宽度缩放时为设计高度）铺满屏幕：density = 屏幕像素 / 设计 dp，
     * 字体缩放比例保持初始化时的 scaledDensity / density。同时改写 resources 与 Application 的 DisplayMetrics。
     */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: widthPixels 1080 with a design width of 360 gives density 3.0, and densityDpi
        // 3.0 × 160 = 480.
        float density = config.isBaseOnWidth()
                ? (float) metrics.widthPixels / config.getDesignWidthInDp()
                : (float) metrics.heightPixels / config.getDesignHeightInDp();
        // Keeps the user's font scale: an initial density of 3.0 and scaledDensity of 3.3 give a
        // ratio of 1.1, so a new density of 2.0 yields 2.2.
        float scaledDensity = density * (config.getInitScaledDensity() / config.getInitDensity());
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);

        setDensity(metrics, density, densityDpi, scaledDensity);
        setDensity(config.getApplication().getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);

        if (config.isLog()) {
            Log.d(TAG, "density = " + density + ", densityDpi = " + densityDpi
                    + ", scaledDensity = " + scaledDensity);
        }
    }

    private static void setDensity(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}
