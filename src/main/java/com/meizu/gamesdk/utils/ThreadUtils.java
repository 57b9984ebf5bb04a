package com.meizu.gamesdk.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Where work runs: posted to the main thread, on a new background thread, or on the shared async
 * thread pool.
 */
public class ThreadUtils {

    public static void doOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void doOnBackgroundThread(Runnable runnable) {
        new Thread(runnable, "MzGameSdkBackground").start();
    }

    public static void doOnAsyncThread(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
