package com.alnovia.autosize;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.alnovia.autosize.core.AutoSizeConfigBean;
import com.alnovia.autosize.core.ConfigParser;

public class AutoSizeSdk {

    private static final String TAG = "AutoSizeSdk";

    private static final boolean DEBUG = true;

    private Context mContext;

    private AutoSizeSdk() {
    }

    public static AutoSizeSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final AutoSizeSdk INSTANCE = new AutoSizeSdk();
    }

    /**
     * Auto size counts as initialised once AutoSizeConfig's init density is no longer -1. Every
     * public static helper below returns early until then, so calls made before init, or after a
     * rejected config, do nothing.
     */
    public static boolean checkInit() {
        return AutoSizeConfig.getInstance().getInitDensity() != -1;
    }

    /**
     * 初始化SDK。
     * 可以放在Application中执行。SDK内做初始化时效检测
     */
    public void init(Application application) {
        // initConfig runs before mContext is stored. If the config is rejected, the context is
        // still kept but the helpers stay disabled.
        initConfig(application);
        mContext = application.getApplicationContext();
    }

    private void initConfig(Application application) {
        long start = System.currentTimeMillis();
        // The JSON asset takes precedence. Manifest meta-data is read only when the asset is
        // missing or fails to parse.
        AutoSizeConfigBean autoSizeConfig = ConfigParser.fromJson(application);
        if (autoSizeConfig == null) {
            autoSizeConfig = ConfigParser.fromMetaData(application);
        }

        if (DEBUG) {
            Log.d(TAG, "initConfig mAutoSizeConfigBean = " + autoSizeConfig);
        }
        if (autoSizeConfig == null) {
            Log.e(TAG, "Init config failed, not enable auto size.");
            return;
        }
        // Both design sizes must be positive. A meta-data key that is left out stays 0, which
        // disables auto size here.
        if (autoSizeConfig.designWidthDp <= 0
                || autoSizeConfig.designHeightDp <= 0) {
            Log.e(TAG, "Invalid DesignWidth or DesignHeight.");
            return;
        }
        long end = System.currentTimeMillis();
        Log.e(TAG, "Config init time:" + (end - start));

        AutoSizeConfig.getInstance().setLog(DEBUG)
                .setDesignWidthInDp(autoSizeConfig.designWidthDp)
                .setDesignHeightInDp(autoSizeConfig.designHeightDp);

        // A dialog width of 0 or less leaves AutoSizeConfig's own value untouched, so resizeDialog
        // can fall back to the platform dimens.
        if (autoSizeConfig.dialogWidthMinor > 0) {
            AutoSizeConfig.getInstance().setDialogWidthMinor(autoSizeConfig.dialogWidthMinor);
        }
        if (autoSizeConfig.dialogWidthMajor > 0) {
            AutoSizeConfig.getInstance().setDialogWidthMajor(autoSizeConfig.dialogWidthMajor);
        }

        AutoSizeConfig.getInstance().init(application, autoSizeConfig.isBaseWidth);
    }

    public static void resizeDialog(Dialog dialog) {
        if (!checkInit()) return;
        AutoSizeConfig autoSizeConfig = AutoSizeConfig.getInstance();
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        Resources resources = dialog.getContext().getResources();
        float width;

        // Height >= width counts as portrait, so a square display uses the minor width.
        if (display.getHeight() >= display.getWidth()) {
            // 竖屏
            if (autoSizeConfig.getDialogWidthMinor() > 0) {
                width = getDialogWidth(resources, autoSizeConfig.getDialogWidthMinor());
            } else {
                width = getDefaultDialogWidth(resources,
                        android.R.dimen.dialog_min_width_minor);
            }
        } else {
            // 横屏
            if (autoSizeConfig.getDialogWidthMajor() > 0) {
                width = getDialogWidth(resources, autoSizeConfig.getDialogWidthMajor());
            } else {
                width = getDefaultDialogWidth(resources,
                        android.R.dimen.dialog_min_width_major);
            }
        }

        resizeDialog(dialog, width);
    }

    /**
     * 调整Dialog宽度。
     * @param width 宽度。0 ~ 1之间为屏幕宽度的百分比；其他数值为像素值。
     */
    public static void resizeDialog(Dialog dialog, float width) {
        if (!checkInit()) return;
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        // Values in (0, 1] are fractions of the display width: 0.8 on a 1080px display gives
        // 864px. Exactly 1 means full width, not 1 pixel. A width of zero or less leaves the
        // window unchanged.
        if (width > 0 && width <= 1) {
            width *= display.getWidth();
        }
        if (width > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) width;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 获取最大宽度（相当于Android原生Dialog的dialog_min_width_minor）。
     *
     * @param width 宽度。0 ~ 1之间为屏幕宽度的百分比；其他数值默认为dp值。
     * @return 宽度像素点；0 ~ 1之间的百分比原样返回。
     */
    private static float getDialogWidth(Resources resources, float width) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float result;
        // Fractions are returned unconverted so resizeDialog(Dialog, float) scales them by display
        // width. Any other value is dp times density, e.g. 320dp at density 3 gives 960px.
        if (width > 0 && width <= 1) {
            result = width;
        } else {
            result = width * metrics.density;
        }

        if (DEBUG) {
            Log.i(TAG, "Get dialog width:" + width + "/widthPixels:" + metrics.widthPixels
                    + "/density:" + metrics.density + "/result:" + result);
        }

        return result;
    }

    /**
     * 获取默认的dialog宽度（相当于Android原生Dialog的dialog_min_width_minor / dialog_min_width_major）。
     *
     * @param resourceId 宽度的dimen资源id
     * @return 宽度像素点
     */
    private static int getDefaultDialogWidth(Resources resources, int resourceId) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int result = 0;
        TypedValue outValue = new TypedValue();
        resources.getValue(resourceId, outValue, true);
        // The platform dimen may be a dimension or a fraction. Any other type yields 0, which
        // resizeDialog ignores.
        if (outValue.type == TypedValue.TYPE_DIMENSION) {
            result = (int) outValue.getDimension(metrics);
        } else if (outValue.type == TypedValue.TYPE_FRACTION) {
            // widthPixels is passed as both base and parent base, so both % and %p fractions
            // resolve against the screen width.
            result = (int) outValue.getFraction(metrics.widthPixels, metrics.widthPixels);
        }

        if (DEBUG) {
            Log.i(TAG, "Get default dialog width. widthPixels:" + metrics.widthPixels
                    + "/density:" + metrics.density + "/result:" + result);
        }
        return result;
    }

    /**
     * 包装一下Context。
     */
    public static Context wrapperContext(Context context) {
        return new CompatContext(context);
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        if (!checkInit()) return;
        AutoSize.autoConvertDensityOfGlobal(activity);
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (!checkInit()) return;
        AutoSizeCompat.autoConvertDensityOfGlobal(resources);
    }

}
