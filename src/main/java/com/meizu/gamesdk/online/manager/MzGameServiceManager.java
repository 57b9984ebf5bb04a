/*
 * Watches whether the game service SDK stays installed, using a two-thread scheduled executor, and
 * forces the game to quit once the SDK is gone. One lazily built instance comes from the holder
 * class, so every caller shares the same executor and counter. startCheck schedules a probe at
 * once and then every 60 seconds. The first probe that finds the SDK missing calls showExitDialog,
 * which shuts the executor down and posts a dialog to the UI thread; its button finishes the
 * activity and ends the process.
 */
package com.meizu.gamesdk.online.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.meizu.gamesdk.gamecenter.platform.SdkInstallHelper;
import com.meizu.gamesdk.gamecenter.platform.WidgetHelper;
import com.meizu.gamesdk.utils.GameHelper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MzGameServiceManager {
    /**
     * Counts the probes run so far; it is read only for the log line.
     */
    public int count = 0;

    ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    private MzGameServiceManager() {
    }

    private static class SingletionInternalClassHolder {
        @SuppressLint("StaticFieldLeak")
        private final static MzGameServiceManager instance = new MzGameServiceManager();
    }

    public static MzGameServiceManager getInstance() {
        return SingletionInternalClassHolder.instance;
    }

    public void startCheck(final Activity activity) {
        // Car games skip monitoring entirely, so no probe is ever scheduled for them.
        if (GameHelper.isCarGame()) {
            return;
        }

        // Checks every minute whether the game framework is still installed
        mScheduledThreadPoolExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.d("MzGameServiceHelper", String.valueOf(count++));
                boolean isInstalled = SdkInstallHelper.isSdkInstalled(activity);
                if (!isInstalled) {
                    showExitDialog(activity);
                }
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    public void stopCheck() {
        if (mScheduledThreadPoolExecutor != null) {
            // Shutdown cannot be undone, so a later startCheck on this singleton schedules
            // nothing: the executor rejects the task, and DiscardOldestPolicy drops it silently
            // once the executor is shut down.
            mScheduledThreadPoolExecutor.shutdown();
        }
    }

    public void showExitDialog(final Activity activity) {
        // Shutting down first stops further periodic probes, so no second dialog is queued while
        // this one is showing.
        stopCheck();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                WidgetHelper.showOKDialog(activity, "游戏框架被卸载", "魅族游戏框架已被卸载，游戏将强制退出", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mScheduledThreadPoolExecutor.shutdown();
                                if (activity != null) {
                                    activity.finish();
                                }
                                System.exit(0);
                            }
                        }, 0);
            }
        });
    }

}
