package com.meizu.gamesdk.install;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class PluginInstaller {
    private static final String TAG = PluginInstaller.class.getSimpleName();

    /**
     * Subclasses supply reInstall; retry calls it up to getRetryCount() times in a row, with no
     * wait between attempts, and stops at the first that succeeds.
     */
    public abstract static class InstallRetryPolicy {
        private static final int DEFAULT_RETRY_COUNT = 3;

        /**
         * 重试安装插件
         */
        public boolean retry(Context context, File pluginApk, String abi) {
            // getRetryCount() is read again on each pass, so an override sets the attempt count;
            // the default is three.
            for (int i = 0; i < getRetryCount(); i++) {
                Log.w(TAG, "retry install plugin count:" + (i + 1));
                if (reInstall(context)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 默认是重试3次
         */
        protected int getRetryCount() {
            return DEFAULT_RETRY_COUNT;
        }

        /**
         * 安装失败时的重新安装操作
         */
        protected abstract boolean reInstall(Context context);
    }

}
