// Stand-in for vivo's union SDK (com.vivo.unionsdk.open.VivoUnionSDK), which no reachable registry
// serves; it is compiled into the app in place of the real SDK and has only what VIVOSDK calls.
// It signs in this device's one vivo player (kept in preferences, so the same player keeps the same
// openId), answers payments unpaid unless a test has set it to pay (then it tells the order's
// notifyUrl that the order is paid, as vivo's side does), keeps paid orders whose completion was
// never reported as missed orders, asks about exiting in a plain dialog, and records the roles,
// privacy consent (in preferences) and order reports it gets so a run can read them.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_FAILED = -2;

    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderEventHandler;
    private static String sOpenId;
    private static boolean sPay;
    private static boolean sCancelNextLogin;
    private static final HashMap<String, List<OrderResultInfo>> sMissOrders = new HashMap<>();
    private static final List<VivoRoleInfo> sReportedRoles = new ArrayList<>();
    private static final List<String> sOrderReports = new ArrayList<>();

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void login(Activity activity) {
        SharedPreferences sp = prefs(activity);
        if (!sp.contains("open_id")) {
            String id = newId();
            sp.edit().putString("open_id", id).putString("account_id", "vivo" + id.substring(0, 8)).apply();
        }
        final String openId = sp.getString("open_id", null);
        final String accountId = sp.getString("account_id", null);
        final boolean cancel = sCancelNextLogin;
        sCancelNextLogin = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    sAccountCallback.onVivoAccountLoginCancel();
                } else {
                    sOpenId = openId;
                    sAccountCallback.onVivoAccountLogin(accountId, openId, newId());
                }
            }
        });
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final HashMap<String, String> params = payInfo.mParams;
        final OrderResultInfo order = new OrderResultInfo(newId(), params.get("cpOrderNumber"), params.get("orderAmount"));
        if (!sPay) {
            answerPay(callback, PAY_FAILED, order);
            return;
        }
        synchronized (sMissOrders) {
            if (!sMissOrders.containsKey(sOpenId)) {
                sMissOrders.put(sOpenId, new ArrayList<OrderResultInfo>());
            }
            sMissOrders.get(sOpenId).add(order);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyPaid(params.get("notifyUrl"), order);
                answerPay(callback, PAY_SUCCESS, order);
            }
        }).start();
    }

    private static void notifyPaid(String notifyUrl, OrderResultInfo order) {
        try {
            String body = "cpOrderNumber=" + URLEncoder.encode(order.getCpOrderNumber(), "UTF-8")
                    + "&orderNumber=" + URLEncoder.encode(order.getTransNo(), "UTF-8")
                    + "&orderAmount=" + URLEncoder.encode(order.getProductPrice(), "UTF-8");
            //有请求体即为POST
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            Log.d(TAG, "notify " + notifyUrl + " -> " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "notify " + notifyUrl + " failed: " + e);
        }
    }

    private static void answerPay(final VivoPayCallback callback, final int code, final OrderResultInfo order) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, order);
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isMissOrder) {
        synchronized (sMissOrders) {
            for (List<OrderResultInfo> orders : sMissOrders.values()) {
                Iterator<OrderResultInfo> it = orders.iterator();
                while (it.hasNext()) {
                    if (transNos.contains(it.next().getTransNo())) {
                        it.remove();
                    }
                }
            }
        }
        sOrderReports.add(transNos + " " + isMissOrder);
        Log.d(TAG, "reportOrderComplete " + transNos + " " + isMissOrder);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> orders;
        synchronized (sMissOrders) {
            List<OrderResultInfo> missed = sMissOrders.get(openId);
            if (missed == null || missed.isEmpty()) {
                return;
            }
            orders = new ArrayList<>(missed);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                sMissOrderEventHandler.process(orders);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult("vivo");
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (sOpenId != null) {
            callback.onGetRealNameInfoSucc(true, 18);
        } else {
            callback.onGetRealNameInfoFailed();
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        sReportedRoles.add(roleInfo);
        Log.d(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void onPrivacyAgreed(Context context) {
        prefs(context).edit().putBoolean("privacy_agreed", true).apply();
        Log.d(TAG, "onPrivacyAgreed");
    }

    //本机vivo账号的信息（玩家身份、隐私同意）
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vivo_union_account", Context.MODE_PRIVATE);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Test-only: what a test sets and reads. Nothing in the app calls these.

    public static void setPay(boolean pay) {
        sPay = pay;
    }

    public static void cancelNextLogin() {
        sCancelNextLogin = true;
    }

    public static void logOut() {
        sOpenId = null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                sAccountCallback.onVivoAccountLogout(0);
            }
        });
    }

    public static List<VivoRoleInfo> getReportedRoles() {
        return sReportedRoles;
    }

    public static List<String> getOrderReports() {
        return sOrderReports;
    }

    public static boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean("privacy_agreed", false);
    }
}
