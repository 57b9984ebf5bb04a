/*
 * Single entry point the game calls. init reads the app's manifest meta-data, builds the channel
 * SDK class named there by reflection and hands the shared settings to HCUtils. Every other method
 * forwards unchanged to that SDK. init must run first, because until then mSDK is null and each
 * forwarder would throw a NullPointerException.
 */
package com.ixtano.hc.i;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PolicyModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * 框架入口：读取AndroidManifest中的设置，创建渠道SDK，其余调用交给渠道SDK
 */
public class HC {
    private static HC sInstance;

    //游戏的回调，渠道SDK经getCallback取用
    HCCallback mCallback;
    //AndroidManifest中hc_sdk_class指定的渠道SDK
    BSDK mSDK;

    /**
     * Lazily creates one shared instance; synchronized so two threads calling at once cannot
     * create two.
     */
    public static synchronized HC getInstance() {
        if (sInstance == null) {
            sInstance = new HC();
        }
        return sInstance;
    }

    public void init(Activity activity, HCCallback callback) {
        mCallback = callback;
        SOToastUtil.init(activity);
        try {
            // If the app declares no meta-data this bundle is null and the next line throws. The
            // catch below turns that, like any other setup failure, into an IllegalStateException.
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            HCUtils.isUseThirdSDK = meta.getBoolean("hc_use_third_sdk");
            // The named class must be a BSDK subclass with a public no-argument constructor;
            // otherwise a reflection or ClassCastException ends init.
            mSDK = (BSDK) Class.forName(meta.getString("hc_sdk_class")).newInstance();
            // String.valueOf is used because a manifest value such as 123 is stored as an Integer,
            // for which getString would return null; this yields "123".
            AppModel appModel = new AppModel(String.valueOf(meta.get("hc_app_id")), meta.getString("hc_server_url"));
            // HCUtils is set up before mSDK.init, so the SDK's own init already finds the app
            // model, policy and SDK there.
            HCUtils.init(activity, appModel, new PolicyModel(meta.getString("hc_policy_title"), meta.getString("hc_policy_url")), mSDK);
            mSDK.init(activity, appModel);
        } catch (Exception e) {
            throw new IllegalStateException("HC init failed", e);
        }
    }

    public void onCreate(Activity activity, Intent intent) {
        mSDK.onCreate(activity, intent);
    }

    public void login(Activity activity) {
        mSDK.login(activity);
    }

    public void createRole(Activity activity, RoleModel roleModel) {
        mSDK.createRole(activity, roleModel);
    }

    public void loginRole(Activity activity, RoleModel roleModel) {
        mSDK.loginRole(activity, roleModel);
    }

    public void upgradeRole(Activity activity, RoleModel roleModel) {
        mSDK.upgradeRole(activity, roleModel);
    }

    public void logout() {
        mSDK.logout();
    }

    public void pay(Activity activity, RoleModel roleModel, HashMap<String, String> hashMap) {
        mSDK.pay(activity, roleModel, hashMap);
    }

    public void exit(Activity activity) {
        mSDK.exit(activity);
    }

    public void onStart() {
        mSDK.onStart();
    }

    public void onRestart(Activity activity) {
        mSDK.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mSDK.onResume(activity);
    }

    public void onPause(Activity activity) {
        mSDK.onPause(activity);
    }

    public void onStop(Activity activity) {
        mSDK.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mSDK.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        mSDK.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSDK.onActivityResult(requestCode, resultCode, data);
    }
}
