/*
 * Base class for channel SDK integrations, holding the shared launch, login, payment, role and
 * exit flows; its empty methods do nothing unless a subclass overrides them. Server requests go
 * through HCNetWorkUtils, and their results come back as Messages to main-looper Handlers, where
 * mHandler tells them apart by what. Launch runs the privacy consent gate, then the config and
 * upgrade checks, and, once 4001 arrives, the game URL query, which ends in queryH5Success or
 * queryH5Failure. A login result fills mUser, whose uid is sent with later role and order
 * requests. init must run before pay or handlerPaySuccessOrder, which read mAppModel and
 * mActivity.
 */
package com.ixtano.hc.i;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.ActivityUtils;
import com.ixtano.hc.u.HCCommonDialogUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.game.callback.PrivacyPolicyCallback;
import com.ixtano.hc.v.game.def.PrivacyPolicyView;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 渠道SDK基类：启动、登录、支付、角色、退出的通用流程
 */
public class BSDK {
    private Activity mActivity;
    private AppModel mAppModel;
    //服务器返回的当前用户，未登录为null
    private HashMap<String, Object> mUser;

    /**
     * Bound to the main looper, so the result handling below and the game callbacks it triggers
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3303: //登录结果
                    // An HCJSONObject means success; any other payload is taken as the error text
                    // String.
                    if (msg.obj instanceof HCJSONObject) {
                        // toMap turns every value into a String; the copy widens the map to the
                        // Object values that HCCallback.loginSuccess takes.
                        mUser = new HashMap<String, Object>(toMap((HCJSONObject) msg.obj));
                        loginSuccess();
                    } else {
                        loginFailure((String) msg.obj);
                    }
                    break;
                case 4001: //无需更新，查询游戏地址
                    // Sends no parameters; the answer returns to this handler as 4002.
                    HCNetWorkUtils.getInstance().post("game_url", null, mHandler, 4002);
                    break;
                case 4002: //游戏地址
                    if (msg.obj instanceof HCJSONObject) {
                        // The URL is stored in HCConfigInfo before the callback, so code reached
                        // from queryH5Success can read it there.
                        HCConfigInfo.H5_GAME_URL = ((HCJSONObject) msg.obj).getStringDef("url");
                        getCallback().queryH5Success(HCConfigInfo.H5_GAME_URL);
                    } else {
                        getCallback().queryH5Failure();
                    }
                    break;
                case 4004: //退出对话框确认
                    exit();
                    break;
            }
        }
    };

    public void init(Activity activity, AppModel appModel) {
        mActivity = activity;
        mAppModel = appModel;
    }

    public void splash(Activity activity) {
    }

    public void activate(Activity activity) {
    }

    public void login(Activity activity) {
        if (HCUtils.isUseThirdSDK) {
            UseThirdSDKLogin(activity);
        }
    }

    public void UseThirdSDKLogin(Activity activity) {
    }

    public void saveUserInfo(Activity activity) {
    }

    public void initYingHeSDK(Activity activity) {
    }

    /**
     * 向服务器下单，金额按exchange_rate换算；下单成功交给渠道支付
     */
    public void pay(final Activity activity, RoleModel role, HashMap<String, String> hcOrderEntity) {
        // Order entries are added after the role fields, so an order key with the same name
        // replaces the role value.
        HashMap<String, String> params = roleParams(role);
        params.putAll(hcOrderEntity);
        // BigDecimal multiplies the decimal strings exactly, e.g. amount "6" and exchange_rate
        // "0.5" give "3.0"; toPlainString avoids exponent notation.
        params.put("amount", new BigDecimal(hcOrderEntity.get("amount")).multiply(new BigDecimal(mAppModel.getHosts().get("exchange_rate"))).toPlainString());
        // A fresh handler per order keeps hold of the activity for UseThirdSDKPay.
        HCNetWorkUtils.getInstance().post("pay", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof HCJSONObject) {
                    UseThirdSDKPay(activity, toMap((HCJSONObject) msg.obj));
                } else {
                    payFailure((String) msg.obj);
                }
            }
        }, 0);
    }

    public void UseThirdSDKPay(Activity activity, HashMap<String, String> resData) {
    }

    public void onAdShow(Activity activity, TTAdRewardedAdCallback ttAdRewardedAdCallback, TTAdErrorCallback ttAdErrorCallback) {
    }

    public void createRole(Activity activity, RoleModel roleEntity) {
        // The role events differ only in the event field sent to the role endpoint.
        sendRole(roleEntity, "create");
    }

    public void loginRole(Activity activity, RoleModel roleEntity) {
        sendRole(roleEntity, "login");
    }

    public void upgradeRole(Activity activity, RoleModel roleEntity) {
        sendRole(roleEntity, "upgrade");
    }

    public void identity(Activity activity) {
    }

    /**
     * 不使用渠道SDK时的退出：退出对话框，确认后发送4004
     */
    public void exit(Activity activity) {
        // Only shows the dialog; the game hears of the exit when confirmation posts 4004 and
        // exit() runs.
        HCCommonDialogUtils.createExitDialog(activity, mHandler).show();
    }

    /**
     * 启动：未同意过隐私政策时先显示隐私政策，同意后继续，不同意退出
     */
    public void onCreate(final Activity activity, Intent intent) {
        ActivityUtils.getInstance().add(activity);
        final SharedPreferences sp = activity.getSharedPreferences("hc_sdk", Context.MODE_PRIVATE);
        // Consent is stored once, so later launches go straight to start.
        if (sp.getBoolean("agree_privacy", false)) {
            start(activity);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through the policy view's cancel or confirm.
        dialog.setCancelable(false);
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(new PrivacyPolicyView(activity).setCallback(new PrivacyPolicyCallback() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
                // Refusal is not stored, so the policy is shown again on the next launch.
                exit();
            }

            @Override
            public void onConfirm(View view) {
                dialog.dismiss();
                // Saved before start; apply writes to disk in the background.
                sp.edit().putBoolean("agree_privacy", true).apply();
                getCallback().onAgreePrivacy();
                start(activity);
            }
        }).build());
        dialog.setContentView(root);
        dialog.show();
    }

    private void start(Activity activity) {
        // Both requests report back to mHandler.
        checkConfigData(activity);
        HCNetWorkUtils.getInstance().upgrade(activity, mHandler);
    }

    public void checkConfigData(Activity activity) {
        HCUtils.obtainConfig(activity, mHandler);
    }

    public void onStart() {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        ActivityUtils.getInstance().remove(activity);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public HCCallback getCallback() {
        // Reads the game's callback from the HC singleton on each call, so a later registration is
        // picked up.
        return HC.getInstance().mCallback;
    }

    public void loginSuccess() {
        // The game is told first; the internal callback then gets the same map.
        getCallback().loginSuccess(mUser);
        HCInsideCallback insideCallback = HCUtils.getHCInsideCallback();
        if (insideCallback != null) {
            insideCallback.loginSuccess(mUser);
        }
    }

    public void loginFailure(String message) {
        getCallback().loginFailure(message);
    }

    public void paySuccess(PayReportModel payReportModel) throws JSONException {
        // If the internal callback throws JSONException, the game has already been told of
        // success.
        getCallback().paySuccess();
        HCInsideCallback insideCallback = HCUtils.getHCInsideCallback();
        if (insideCallback != null) {
            insideCallback.paySuccess(payReportModel);
        }
    }

    public void payFailure(String errorMsg) {
        getCallback().payFailure(errorMsg);
    }

    public void payCancel() {
        getCallback().payCancel();
    }

    public void switchAccount() {
        getCallback().switchAccount();
    }

    public void exit() {
        getCallback().exit();
    }

    public void logout() {
        // Cleared first, so role requests after logout send an empty uid.
        mUser = null;
        switchAccount();
    }

    /**
     * 把第三方身份（params）发给服务器，结果以消息what（3303）回到本类
     */
    public void sendLoginUID(Activity activity, HashMap<String, String> params, int what) {
        // The result reaches mHandler under what; only 3303 is treated as a login result there.
        HCNetWorkUtils.getInstance().post("login", params, mHandler, what);
    }

    /**
     * 向send_pay_success上报支付成功；失败的上报保存起来，由handlerPaySuccessOrder重发（isResend为true）
     */
    public void sendPaySuccess(Activity activity, final HashMap<String, String> params, final String cpOrderNumber, final boolean isResend) {
        // Pending reports live in this file keyed by cpOrderNumber, each value being params as
        // JSON text.
        final SharedPreferences sp = activity.getSharedPreferences("hc_pay_report", Context.MODE_PRIVATE);
        HCNetWorkUtils.getInstance().post("send_pay_success", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof HCJSONObject) {
                    // Any success deletes the stored report, whether it came from a first send or
                    // a resend.
                    sp.edit().remove(cpOrderNumber).apply();
                } else if (!isResend) {
                    sp.edit().putString(cpOrderNumber, new JSONObject(params).toString()).apply();
                }
            }
        }, 0);
    }

    /**
     * 重发之前失败的支付成功上报
     */
    public void handlerPaySuccessOrder() {
        // Each stored entry is sent again; it is removed only when a resend succeeds.
        Map<String, ?> reports = mActivity.getSharedPreferences("hc_pay_report", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> report : reports.entrySet()) {
            try {
                sendPaySuccess(mActivity, toMap(new HCJSONObject((String) report.getValue())), report.getKey(), true);
            } catch (JSONException e) {
                // An entry that is not valid JSON is skipped and stays stored.
                e.printStackTrace();
            }
        }
    }

    public void hideBallMenu() {
    }

    private void sendRole(RoleModel role, String event) {
        HashMap<String, String> params = roleParams(role);
        params.put("event", event);
        // The handler is null, so the outcome of role reports is not observed.
        HCNetWorkUtils.getInstance().post("role", params, null, 0);
    }

    private HashMap<String, String> roleParams(RoleModel role) {
        HashMap<String, String> params = new HashMap<>();
        // An empty uid is sent when nobody is logged in.
        params.put("uid", mUser == null ? "" : String.valueOf(mUser.get("uid")));
        params.put("role_id", role.getRoleid());
        params.put("role_name", role.getRolename());
        params.put("role_level", role.getRolelevel());
        params.put("server_id", role.getServerid());
        params.put("server_name", role.getServername());
        return params;
    }

    private static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives every value in string form; for example, the number 5 becomes "5".
            map.put(key, json.optString(key));
        }
        return map;
    }
}
