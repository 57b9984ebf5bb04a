/*
 * Sends form-encoded POST requests on a new thread per call and passes each answer to a Handler,
 * either as a parsed data object or as an error message. post builds the URL and body from
 * HCUtils' app model, so HCUtils.init must have run first. upgrade, queryPayOrder and the channel
 * report all wrap post.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.util.http.SORequestParams;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器通讯
 */
public class HCNetWorkUtils {
    private static HCNetWorkUtils sInstance;

    public static synchronized HCNetWorkUtils getInstance() {
        if (sInstance == null) {
            sInstance = new HCNetWorkUtils();
        }
        return sInstance;
    }

    /**
     * 检查更新：有新版本弹更新框，检查失败弹重试框，没有新版本给handler发送4001
     */
    public void upgrade(final Activity activity, final Handler handler) {
        // The reply handler runs on the main looper because it dismisses the progress dialog and
        // shows dialogs.
        post("upgrade", null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                HCUtils.cancelProgress();
                // A String here means the request failed (server msg or network error), so the
                // retry dialog is given the caller's handler.
                if (!(msg.obj instanceof HCJSONObject)) {
                    HCCommonDialogUtils.createCheckUpgradeDialog(activity, handler).show();
                    return;
                }
                HCJSONObject data = (HCJSONObject) msg.obj;
                if (data.optBoolean("update")) {
                    UpgradeModel model = new UpgradeModel(data.getStringDef("title"), data.getStringDef("description"), data.getStringDef("download_url"));
                    HCCommonDialogUtils.createUpgradeDialog(activity, model).show();
                } else {
                    handler.sendEmptyMessage(4001);
                }
            }
        }, 0);
    }

    /**
     * 查询订单状态，isCallback为true时把结果（已支付/未支付）交给渠道SDK
     */
    public void queryPayOrder(String outTradeNo, final boolean isCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        post("order_state", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The request is still sent when isCallback is false; only its result is dropped.
                if (!isCallback) {
                    return;
                }
                if (!(msg.obj instanceof HCJSONObject)) {
                    // post only ever delivers a HCJSONObject or a String, so this cast holds.
                    HCUtils.sSDK.payFailure((String) msg.obj);
                } else if (((HCJSONObject) msg.obj).optBoolean("paid")) {
                    try {
                        // paid true reports success with an empty PayReportModel; a JSONException
                        // from paySuccess is only printed.
                        HCUtils.sSDK.paySuccess(new PayReportModel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    HCUtils.sSDK.payFailure("订单未支付");
                }
            }
        }, 0);
    }

    /**
     * 上报渠道号
     */
    public void queryVivoChannel(Activity activity, String channelInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel_info", channelInfo);
        // With a null handler the answer, success or failure, is discarded.
        post("channel", params, null, 0);
    }

    /**
     * 子线程POST请求（公共参数+params）到AppModel中host对应的路径；handler不为null时在主线程收到消息what：
     * 成功时obj为返回的data（HCJSONObject），失败时obj为错误信息（String）
     */
    public void post(String host, Map<String, String> params, final Handler handler, final int what) {
        // host must be a key of the hosts map, and its path is concatenated to the server URL as
        // is.
        final String url = HCUtils.sAppModel.getServerUrl() + HCUtils.sAppModel.getHosts().get(host);
        // Common parameters come first, in LinkedHashMap order. A caller key equal to one of them
        // replaces its value but keeps its position; queryPayOrder's body is app_id,
        // sdk_module_code, version_code, then out_trade_no.
        Map<String, String> body = HCUtils.getCommonParams(HCUtils.sContext);
        if (params != null) {
            body.putAll(params);
        }
        final String bodyStr = new SORequestParams(url, body).getParamsStr();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    HCJSONObject answer = new HCJSONObject(request(url, bodyStr));
                    // Only code 0 counts as success, and a missing code reads as -1. A missing
                    // data field becomes an empty object; data that is not a JSON object throws
                    // and lands in the catch.
                    if (answer.optInt("code", -1) == 0) {
                        result = new HCJSONObject(answer.optString("data", "{}"));
                    } else {
                        // On failure the result is the server's msg, or an empty string if there
                        // is none.
                        result = answer.getStringDef("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, whether from connecting, an HTTP error status or unparseable
                    // JSON, yields this fixed network-error text.
                    result = "网络错误";
                }
                if (handler != null) {
                    handler.obtainMessage(what, result).sendToTarget();
                }
            }
        }, "hc-net").start();
    }

    /**
     * Blocking call that must run off the main thread: it writes the body as UTF-8 and returns the
     * whole reply decoded as UTF-8, or throws.
     */
    private String request(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, so such replies never reach parsing.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
