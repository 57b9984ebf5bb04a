/*
 * Reads the vivo cpid and appid from the application's manifest meta-data into static fields and
 * gives them to the pay flow. A missing value shows a long toast both at load time and on every
 * read.
 */
package com.ixtano.tsdk.vivosdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class VIVOUtil {

    private static String mVivoCpid;
    private static String mVivoAppid;

    private static Application mApplication;

    /**
     * Keeps the Application for the toasts in the getters, so it must run before either getter. If
     * the meta-data bundle is absent, the exception is caught and both ids stay null.
     */
    public static void loadConfig(Application context) {
        mApplication = context;

        PackageManager manager;
        ApplicationInfo info;
        try {
            manager = mApplication.getPackageManager();
            info = manager.getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            mVivoCpid = info.metaData.getString("hc_vivo_cpid");
            Log.e("HCSDK >>>>", "loadConfig: " + mVivoCpid);
            if (TextUtils.isEmpty(mVivoCpid)) {
                Toast.makeText(mApplication, "自检:此信息在未配置AndroidManifest[vivo_cpid]时提示", Toast.LENGTH_LONG).show();
            }

            mVivoAppid = info.metaData.getString("hc_vivo_appid");
            if (TextUtils.isEmpty(mVivoAppid)) {
                Toast.makeText(mApplication, "自检:此信息在未配置AndroidManifest[vivo_appid]时提示", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value even when it is empty; the toast is a warning only and does not stop the
     * caller.
     */
    public static String getVivoCpid() {
        if (TextUtils.isEmpty(mVivoCpid)) {
            Toast.makeText(mApplication, "自检:[vivo_cpid]为空", Toast.LENGTH_LONG).show();
        }
        return mVivoCpid;
    }

    public static String getVivoAppid() {
        if (TextUtils.isEmpty(mVivoAppid)) {
            Toast.makeText(mApplication, "自检:[vivo_appid]为空", Toast.LENGTH_LONG).show();
        }
        return mVivoAppid;
    }
}
