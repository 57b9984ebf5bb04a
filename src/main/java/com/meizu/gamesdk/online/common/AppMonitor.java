package com.meizu.gamesdk.online.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the game's foreground and background from the number of started activities of the
 * application: the first start is the foreground, the last stop the background, and an activity
 * destroyed while none is started means the UI is gone.
 */
public class AppMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Callback {
        void onAppForeground();

        void onAppBackground();

        void onAppUIDestroyed();
    }

    private static final AppMonitor sInstance = new AppMonitor();

    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
    private Application mApplication;
    private int mStartedCount;

    public static AppMonitor get() {
        return sInstance;
    }

    /**
     * Registers with the application once; later calls (init may run again) change nothing.
     */
    public synchronized void initialize(Context context) {
        if (mApplication == null) {
            mApplication = (Application) context.getApplicationContext();
            mApplication.registerActivityLifecycleCallbacks(this);
        }
    }

    public void register(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unRegister(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedCount++ == 0) {
            for (Callback callback : mCallbacks) {
                callback.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before initialize() was never counted, so its stop is ignored.
        if (mStartedCount > 0 && --mStartedCount == 0) {
            for (Callback callback : mCallbacks) {
                callback.onAppBackground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mStartedCount == 0) {
            for (Callback callback : mCallbacks) {
                callback.onAppUIDestroyed();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
