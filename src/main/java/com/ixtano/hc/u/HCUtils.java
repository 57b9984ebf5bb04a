/*
 * Static hub the framework shares. HC.init stores the application context, app model, policy and
 * channel SDK here, and HCNetWorkUtils reads the package-private fields to build requests and
 * reach the SDK. obtainConfig fills the config model from the server. showProgress and
 * cancelProgress manage a single delayed loading dialog through static fields. Anything that reads
 * sAppModel, such as getCommonParams and getAppID, needs init to have run.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.PolicyModel;
import com.ixtano.hc.m.QuitModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 框架工具：设置、配置、公共参数、加载框
 */
public class HCUtils {
    //是否使用第三方（渠道）SDK，由AndroidManifest的hc_use_third_sdk设置
    public static boolean isUseThirdSDK;

    /**
     * Package-private so HCNetWorkUtils can read them directly; null until init.
     */
    static Context sContext;
    static AppModel sAppModel;
    static BSDK sSDK;

    private static PolicyModel sPolicyModel;
    private static ConfigModel sConfigModel;
    private static HCInsideCallback sHCInsideCallback;

    private static Handler sProgressHandler;
    private static Runnable sShowProgress;
    private static Dialog sProgressDialog;

    /**
     * 框架初始化时由HC调用，保存设置与当前渠道SDK
     */
    public static void init(Context context, AppModel appModel, PolicyModel policyModel, BSDK sdk) {
        // The application context is kept rather than the passed context, so the static field does
        // not hold an activity.
        sContext = context.getApplicationContext();
        sAppModel = appModel;
        sPolicyModel = policyModel;
        sSDK = sdk;
        // Clears any earlier config, so a repeated init has none until obtainConfig succeeds.
        sConfigModel = null;
    }

    public static void setHCInsideCallback(HCInsideCallback callback) {
        sHCInsideCallback = callback;
    }

    public static HCInsideCallback getHCInsideCallback() {
        return sHCInsideCallback;
    }

    /**
     * 服务器下发的配置，未获取到时为null
     */
    public static ConfigModel getConfigModel() {
        return sConfigModel;
    }

    /**
     * 获取配置，结束后（无论成功与否）给handler发送4005
     */
    public static void obtainConfig(Activity activity, final Handler handler) {
        HCNetWorkUtils.getInstance().post("config", null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // On failure sConfigModel keeps its previous value, which is null right after
                // init.
                if (msg.obj instanceof HCJSONObject) {
                    String imageUrl = ((HCJSONObject) msg.obj).getStringDef("quit_image");
                    // An empty or missing quit_image gives a ConfigModel whose QuitModel is null.
                    sConfigModel = new ConfigModel(TextUtils.isEmpty(imageUrl) ? null : new QuitModel(imageUrl));
                }
                handler.sendEmptyMessage(4005);
            }
        }, 0);
    }

    /**
     * 延迟delayMillis后显示加载框，之前调用了cancelProgress则不显示
     */
    public static void showProgress(final Activity activity, final boolean cancelable, long delayMillis) {
        // Cancelling first keeps at most one pending or visible dialog. Example: showProgress(a,
        // false, 500) followed by cancelProgress 200 ms later removes the runnable, so no dialog
        // ever appears.
        cancelProgress();
        sShowProgress = new Runnable() {
            @Override
            public void run() {
                sProgressDialog = ProgressDialog.show(activity, null, "加载中...", true, cancelable);
            }
        };
        sProgressHandler = new Handler(Looper.getMainLooper());
        // sShowProgress stays set after the runnable has run; a later cancelProgress then just
        // removes a callback that is no longer queued.
        sProgressHandler.postDelayed(sShowProgress, delayMillis);
    }

    public static void cancelProgress() {
        // showProgress sets sShowProgress and sProgressHandler together, so the handler is
        // non-null here.
        if (sShowProgress != null) {
            sProgressHandler.removeCallbacks(sShowProgress);
            sShowProgress = null;
        }
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    public static String getJson(HashMap<String, Object> data) {
        return new JSONObject(data).toString();
    }

    /**
     * 每个请求与游戏地址都带的公共参数
     */
    public static Map<String, String> getCommonParams(Context context) {
        // LinkedHashMap keeps app_id, sdk_module_code and version_code in this order in the
        // encoded body.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", sAppModel.getAppId());
        params.put("sdk_module_code", sAppModel.getSdkModuleCode());
        try {
            // If the package lookup fails, version_code is left out rather than sent empty.
            params.put("version_code", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String getAppID() {
        return sAppModel.getAppId();
    }

    public static PolicyModel getPolicyModel() {
        return sPolicyModel;
    }
}
