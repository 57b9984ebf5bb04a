/*
 * Holds the process-wide adaptation settings in a lazily created singleton and starts adaptation.
 * init records the device's original density and scaled density, then registers activity lifecycle
 * callbacks that run a density-converting strategy as each Activity is created. On support or
 * androidx FragmentActivity hosts it also registers fragment callbacks that use the same strategy.
 * AutoSizeCompat reads the design size, the base-on-width flag, the log flag, the original
 * densities and the Application through the package-private getters, so the design size should be
 * set before the first Activity is adapted.
 */
package com.alnovia.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoSizeConfig {

    private Application mApplication;
    /**
     * 屏幕原始的 density 与 scaledDensity，init 之前 density 为 -1。
     */
    private float mInitDensity = -1;
    /**
     * Captured together with mInitDensity; the ratio of the two is the font scale that
     * AutoSizeCompat preserves.
     */
    private float mInitScaledDensity;
    /**
     * 设计尺寸（单位：dp）。
     */
    private int mDesignWidthInDp;
    private int mDesignHeightInDp;
    /**
     * 根据宽度缩放，否则为根据高度缩放
     */
    private boolean isBaseOnWidth;
    /**
     * Enables density logging in AutoSizeCompat; it is off by default.
     */
    private boolean isLog;
    /**
     * 弹框宽度：0 ~ 1 之间为屏幕宽度的百分比，其他数值为 dp 值，0 为未设置。
     */
    private float mDialogWidthMinor;
    private float mDialogWidthMajor;
    private onAdaptListener mOnAdaptListener;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM builds INSTANCE once, on the first getInstance call, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    }

    /**
     * 记录屏幕原始的 density，并开始适配：此后创建的 Activity 及 support / androidx 的 Fragment
     * 都经由 WrapperAutoAdaptStrategy 转换 density。
     */
    public void init(Application application, boolean isBaseOnWidth) {
        mApplication = application;
        this.isBaseOnWidth = isBaseOnWidth;
        // Read from the system Resources rather than the Application's, so the values are the
        // device's own and not ones this library has already rewritten.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        mInitDensity = metrics.density;
        mInitScaledDensity = metrics.scaledDensity;
        AutoAdaptStrategy strategy = new WrapperAutoAdaptStrategy(
                (target, activity) -> AutoSize.autoConvertDensityOfGlobal(activity));
        // The callbacks see only Activities created after this call.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl(strategy));
    }

    public float getInitDensity() {
        return mInitDensity;
    }

    float getInitScaledDensity() {
        return mInitScaledDensity;
    }

    Application getApplication() {
        return mApplication;
    }

    boolean isBaseOnWidth() {
        return isBaseOnWidth;
    }

    boolean isLog() {
        return isLog;
    }

    /**
     * Setters return this so that calls can be chained after getInstance().
     */
    public AutoSizeConfig setLog(boolean log) {
        isLog = log;
        return this;
    }

    int getDesignWidthInDp() {
        return mDesignWidthInDp;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        mDesignWidthInDp = designWidthInDp;
        return this;
    }

    int getDesignHeightInDp() {
        return mDesignHeightInDp;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        mDesignHeightInDp = designHeightInDp;
        return this;
    }

    public float getDialogWidthMinor() {
        return mDialogWidthMinor;
    }

    public AutoSizeConfig setDialogWidthMinor(float dialogWidthMinor) {
        mDialogWidthMinor = dialogWidthMinor;
        return this;
    }

    public float getDialogWidthMajor() {
        return mDialogWidthMajor;
    }

    public AutoSizeConfig setDialogWidthMajor(float dialogWidthMajor) {
        mDialogWidthMajor = dialogWidthMajor;
        return this;
    }

    public onAdaptListener getOnAdaptListener() {
        return mOnAdaptListener;
    }

    /**
     * 设置适配前后的回调。
     */
    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        mOnAdaptListener = listener;
        return this;
    }

    /**
     * 每个 Activity 创建时适配它，并在 support / androidx 的 FragmentActivity 上注册 Fragment 的回调。
     */
    private static class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

        private final AutoAdaptStrategy mAutoAdaptStrategy;
        private final FragmentLifecycleCallbacksImpl mFragmentLifecycleCallbacks;
        private final FragmentLifecycleCallbacksImplToAndroidx mFragmentLifecycleCallbacksToAndroidx;

        /**
         * One pair of fragment callback objects is shared by every FragmentActivity this instance
         * sees.
         */
        ActivityLifecycleCallbacksImpl(AutoAdaptStrategy autoAdaptStrategy) {
            mAutoAdaptStrategy = autoAdaptStrategy;
            mFragmentLifecycleCallbacks = new FragmentLifecycleCallbacksImpl(autoAdaptStrategy);
            mFragmentLifecycleCallbacksToAndroidx = new FragmentLifecycleCallbacksImplToAndroidx(autoAdaptStrategy);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The support library class is tested first, and an activity that is neither kind gets
            // no fragment callbacks. The true argument also covers fragments in child fragment
            // managers.
            if (activity instanceof android.support.v4.app.FragmentActivity) {
                ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks, true);
            } else if (activity instanceof androidx.fragment.app.FragmentActivity) {
                ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacksToAndroidx, true);
            }
            // Runs from the activity's super.onCreate, after the fragment callbacks are
            // registered, so density is already converted when code after super.onCreate, such as
            // setContentView, reads the metrics.
            mAutoAdaptStrategy.applyAdapt(activity, activity);
        }

        /**
         * The remaining lifecycle events need no work.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
