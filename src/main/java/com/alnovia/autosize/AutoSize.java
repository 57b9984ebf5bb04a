/*
 * Converts density for an Activity by handing its Resources to AutoSizeCompat, which also updates
 * the Application's metrics.
 */
package com.alnovia.autosize;

import android.app.Activity;

public final class AutoSize {

    private AutoSize() {
    }

    /**
     * 按设计尺寸转换 Activity 及 Application 的 density。
     */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
    }
}
