/*
 * Adapts the base BSDK flow to the vivo union SDK. When HCUtils.isUseThirdSDK is set, login,
 * payment, role reporting, real-name lookup and exit go through VivoUnionSDK; otherwise the base
 * class handles them. Login first waits until HCUtils has a config model, polling through a
 * Handler, and then nextOnCreate registers the vivo handlers before the base login runs. The vivo
 * openId, account id and channel info captured in the callbacks are embedded in later login and
 * order payloads. The transNo of a vivo payment is kept so that vivo is told the order is complete
 * when the inside callback reports the payment.
 */
package com.ixtano.tsdk.vivosdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.ActivityUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.toast.SOToastUtil;
import com.vivo.push.PushClient;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.valtavo.common.ttad.callback.TTAdErrorCallback;
import com.valtavo.common.ttad.callback.TTAdRewardedAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class VIVOSDK extends BSDK implements VivoAccountCallback {

    private Activity mActivity;

    /**
     * Set from a successful vivo pay result and read when the inside paySuccess callback fires; it
     * holds only the most recent payment.
     */
    private String transNo;
    /**
     * Set from the server reply in UseThirdSDKPay and reused when the pay callback asks the server
     * to query the order.
     */
    private String out_trade_no;
    /**
     * Set in onVivoAccountLogin and cleared to "" by switchAccount, so pay sends an empty
     * third_openid until the next vivo login.
     */
    private String mOpenId;
    private String mUsername;
    /**
     * Filled asynchronously by the getChannelInfo callback; before that it is null, and string
     * concatenation writes the text null into third_ext.
     */
    private String mChannelInfo;

    private HashMap<String, String> thirdPayParams = new HashMap<>();

    @Override
    public void init(Activity activity, AppModel appModel) {
        // Must run before pay, because pay reads the cpid and appid that this loads.
        VIVOUtil.loadConfig(activity.getApplication());
        HCUtils.setHCInsideCallback(new HCInsideCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> resMaps) {
                // Asks vivo for orders that were paid but not reported complete; the answers
                // arrive in mMissOrderEventHandler, which nextOnCreate registers.
                VivoUnionSDK.queryMissOrderResult(mOpenId);

                handlerPaySuccessOrder();
            }

            @Override
            public void paySuccess(PayReportModel payReportModel) throws JSONException {
                Log.e("HCSDK >>>>", "vivo paySuccess: ");

                // A null or empty transNo, meaning no successful vivo payment has happened yet,
                // makes this a no-op.
                reportOrderComplete(transNo);
            }
        });

        // The hosts and module code are patched before super.init so the values are in place when
        // the base init runs.
        if (HCUtils.isUseThirdSDK) {
            //exchange_rate定义为1
            appModel.getHosts().put("exchange_rate", "1");
            appModel.getHosts().put("send_pay_success", "third/vivoNotify");
            appModel.setSdkModuleCode("5");
        }
        super.init(activity, appModel);
    }

    @Override
    public void splash(Activity activity) {
        super.splash(activity);
    }

    @Override
    public void activate(Activity activity) {
        super.activate(activity);
    }

    private boolean isShowLogin = false;

    //配置获取结果，未拿到配置时继续获取
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4005) {
                if (HCUtils.getConfigModel() != null) {
                    HCUtils.cancelProgress();
                    nextOnCreate();
                } else {
                    HCUtils.obtainConfig(mActivity, checkConfigDataHandler);
                }
            }
        }
    };

    @Override
    public void login(Activity activity) {
        // The flag records that a login is pending; whichever path later calls super.login clears
        // it, so one request leads to one base login.
        isShowLogin = true;
        checkConfigData(activity);
    }

    @Override
    public void UseThirdSDKLogin(final Activity activity) {
        Log.d("HCSDK >>>>", "UseThirdSDKLogin begin()");
        try {
            // If the vivo login throws, the error is only shown as a toast, and no loginFailure is
            // sent.
            VivoUnionSDK.login(activity);
        } catch (Exception e) {
            e.printStackTrace();
            SOToastUtil.showShort("垃圾vivo" + e.getMessage());
        }
    }

    @Override
    public void saveUserInfo(Activity activity) {

    }

    @Override
    public void initYingHeSDK(Activity activity) {

    }


    @Override
    public void pay(Activity activity, RoleModel role, HashMap<String, String> hcOrderEntity) {
        //判断是否开启第三方交易
        if (HCUtils.isUseThirdSDK) {
            // With openId abc and username u1, third_ext starts as {"username":"u1","cpId":... and
            // then carries the cpid, the appid and the channel info in that order.
            hcOrderEntity.put("third_openid", mOpenId);
            hcOrderEntity.put("third_type", "vivo");
            hcOrderEntity.put("third_ext", "{\"username\":\"" + mUsername + "\",\"cpId\":\"" + VIVOUtil.getVivoCpid() + "\",\"appId\":\"" + VIVOUtil.getVivoAppid() + "\",\"vivo_channel_info\":\"" + mChannelInfo + "\"}");
        }

        Log.e("HCSDK >>>>", "pay: " + hcOrderEntity.toString());
        super.pay(activity, role, hcOrderEntity);
    }

    private void reportOrderComplete(String transNo) {
        if (TextUtils.isEmpty(transNo)) {
            return;
        }
        List<String> orderList = new ArrayList<>();
        orderList.add(transNo);
        VivoUnionSDK.reportOrderComplete(orderList, false);
    }

    /**
     * Called with the server's order reply. Nothing happens when third_result is empty; otherwise
     * its JSON fields go into the vivo order, and a parse or build error is reported through
     * payFailure.
     */
    @Override
    public void UseThirdSDKPay(final Activity activity, HashMap<String, String> resData) {

        //订单
        out_trade_no = resData.get("out_trade_no");

        // Merges the reply into the thirdPayParams map that the object keeps between calls.
        thirdPayParams.putAll(resData);
        String third_result = resData.get("third_result");
        if (!TextUtils.isEmpty(third_result)) {
            Log.e("HCSDK >>>>", "UseThirdSDKPay: " + third_result);
            try {
                //渠道返回的订单数据
                HCJSONObject hcjsonObject = new HCJSONObject(third_result);
                VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                //订单号
                builder.setCpOrderNo(out_trade_no);
                //账号id
                builder.setExtUid(mOpenId);
                //订单金额
                builder.setOrderAmount(hcjsonObject.getStringDef("orderAmount"));
                //商品描述
                builder.setProductDesc(hcjsonObject.getStringDef("productDesc"));
                //商品名称
                builder.setProductName(hcjsonObject.getStringDef("productName"));
                //回调地址
                builder.setNotifyUrl(hcjsonObject.getStringDef("notifyUrl"));
                //附加参数
                builder.setExtInfo(hcjsonObject.getStringDef("extInfo"));
                //验签
                builder.setVivoSignature(hcjsonObject.getStringDef("signature"));
                builder.setAppId(VIVOUtil.getVivoAppid());

                VivoPayInfo vivoPayInfo = builder.build();
                //调用支付
                VivoUnionSDK.payV2(mActivity, vivoPayInfo, mVivoPayCallback);
            } catch (Exception e) {
                e.printStackTrace();
                payFailure(e.getMessage());
            }
        }
    }

    @Override
    public void onAdShow(Activity activity, TTAdRewardedAdCallback ttAdRewardedAdCallback, TTAdErrorCallback ttAdErrorCallback) {

    }


    @Override
    public void createRole(Activity activity, RoleModel roleEntity) {
        // The base report runs first, then vivo receives the same role in constructor order: id,
        // level, name, server id, server name.
        super.createRole(activity, roleEntity);
        if (HCUtils.isUseThirdSDK) {
            VivoRoleInfo roleInfo = new VivoRoleInfo(roleEntity.getRoleid(), roleEntity.getRolelevel(), roleEntity.getRolename(), roleEntity.getServerid(), roleEntity.getServername());
            VivoUnionSDK.reportRoleInfo(roleInfo);
        }
    }

    @Override
    public void loginRole(Activity activity, RoleModel roleEntity) {
        super.loginRole(activity, roleEntity);
        if (HCUtils.isUseThirdSDK) {
            VivoRoleInfo roleInfo = new VivoRoleInfo(roleEntity.getRoleid(), roleEntity.getRolelevel(), roleEntity.getRolename(), roleEntity.getServerid(), roleEntity.getServername());
            VivoUnionSDK.reportRoleInfo(roleInfo);
        }
    }

    @Override
    public void upgradeRole(Activity activity, RoleModel roleEntity) {
        super.upgradeRole(activity, roleEntity);
        if (HCUtils.isUseThirdSDK) {
            VivoRoleInfo roleInfo = new VivoRoleInfo(roleEntity.getRoleid(), roleEntity.getRolelevel(), roleEntity.getRolename(), roleEntity.getServerid(), roleEntity.getServername());
            VivoUnionSDK.reportRoleInfo(roleInfo);
        }
    }

    @Override
    public void identity(Activity activity) {
        if (HCUtils.isUseThirdSDK) {
            // In vivo mode the vivo real-name lookup replaces the base identity flow.
            VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                @Override
                public void onGetRealNameInfoSucc(boolean isRealName, int age) {

                }

                @Override
                public void onGetRealNameInfoFailed() {

                }
            });
        } else {
            super.identity(activity);
        }
    }

    @Override
    public void exit(Activity activity) {
        if (HCUtils.isUseThirdSDK) {
            // Only onExitConfirm ends the app; cancelling leaves it running.
            VivoUnionSDK.exit(activity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {

                }

                @Override
                public void onExitConfirm() {
                    // The base exit runs before every tracked activity is finished.
                    exit();
                    ActivityUtils.getInstance().finishAll();
                }
            });
        } else {
            super.exit(activity);
        }
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {
        super.onCreate(activity, intent);
        // The handler, nextOnCreate, UseThirdSDKPay and the callbacks all use this stored
        // activity, so onCreate has to run before login or pay.
        mActivity = activity;

    }

    /**
     * With a config already present, a pending login runs at once and nextOnCreate is not reached
     * from here. Without one, a progress dialog shows only when a login is pending, and
     * checkConfigDataHandler carries on.
     */
    @Override
    public void checkConfigData(Activity activity) {
        if (HCUtils.getConfigModel() != null) {
            if (isShowLogin) {
                super.login(mActivity);
                isShowLogin = false;
            }
        } else {
            if (isShowLogin) HCUtils.showProgress(activity, false, 0L);
            HCUtils.obtainConfig(activity, checkConfigDataHandler);
        }
    }

    /**
     * Runs once the config exists. In vivo mode it registers the missed-order handler and this
     * object as the account callback before any pending base login starts.
     */
    protected void nextOnCreate() {
        if (HCUtils.isUseThirdSDK) {
            Log.d("HCSDK >>>>", "HC Module onCreate before");
            //注册补单回调
            VivoUnionSDK.registerMissOrderEventHandler(mActivity, mMissOrderEventHandler);
            //获取渠道号，回调中会返回渠道号
            VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                @Override
                public void onReadResult(String channelInfo) {
                    Log.d("HCSDK >>>>", "vivo: 读取渠道号为:" + channelInfo);
                    mChannelInfo = channelInfo;
                    // The channel number is passed on to the server as soon as vivo returns it.
                    HCNetWorkUtils.getInstance().queryVivoChannel(mActivity, mChannelInfo);
                }
            });

            VivoUnionSDK.registerAccountCallback(mActivity, this);
            // Tells vivo that privacy consent has been given, after the callbacks are registered.
            VivoUnionSDK.onPrivacyAgreed(mActivity);
            Log.d("HCSDK >>>>", "HC Module onCreate after");
        }

        if (isShowLogin) {
            super.login(mActivity);
            isShowLogin = false;
        }
    }

    /**
     * The raw list is handed to checkOrder, which treats its elements as OrderResultInfo.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List orderResultInfos) {
            //SDK在这里会返回补单信息
            Log.d("HCSDK >>>>", "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            //补单
            checkOrder(orderResultInfos);
        }
    };

    /**
     * Sends one pay-success request per returned order and then reports all their trans numbers to
     * vivo in a single batch. For example, orders A with trans T1 and B with trans T2 give two
     * sendPaySuccess calls and then reportOrderComplete([T1, T2], true). A null or empty list does
     * nothing.
     */
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return;
        }
        List<String> orderList = new ArrayList<>();
        for (int i = 0; i < orderResultInfos.size(); i++) {
            //拿到补单信息时，所有订单都按支付成功处理
            final boolean isSucc = true;
            //确认支付成功的订单加入orderList，批量上报
            if (isSucc) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("cpOrderNumber", orderResultInfos.get(i).getCpOrderNumber());
                hashMap.put("orderNumber", orderResultInfos.get(i).getTransNo());
                hashMap.put("orderAmount", orderResultInfos.get(i).getProductPrice());

                sendPaySuccess(mActivity, hashMap, orderResultInfos.get(i).getCpOrderNumber(), false);
                orderList.add(orderResultInfos.get(i).getTransNo());
            }
        }

        VivoUnionSDK.reportOrderComplete(orderList, true);
    }

    /**
     * A result code of 0 only stores transNo and asks the server to query the order. The
     * completion report to vivo waits for the inside paySuccess callback. Every other code ends in
     * payFailure with a matching message.
     */
    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        /**
         * 支付回调
         * @param resultCode 回调码  0  支付成功    -1 取消支付  -100  未知状态,请查询订单   其他  支付失败
         * @param orderResultInfo  订单信息
         */
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
            Log.d("HCSDK >>>>", "onVivoPayResult: " + orderResultInfo.getTransNo());
            if (resultCode == 0) {
                transNo = orderResultInfo.getTransNo();
                // The query uses out_trade_no from the most recent UseThirdSDKPay call.
                HCNetWorkUtils.getInstance().queryPayOrder(out_trade_no, true);
                Log.d("HCSDK >>>>", "onVivoPayResult: " + out_trade_no);
            } else if (resultCode == -1) {
                payFailure("取消支付");
                Log.d("HCSDK >>>>", "onVivoPayResult: 取消支付");
            } else if (resultCode == -100) {
                payFailure("未知状态，请查询订单");
                Log.d("HCSDK >>>>", "onVivoPayResult: 未知状态，请查询订单");
            } else {
                payFailure("支付失败");
                Log.d("HCSDK >>>>", "onVivoPayResult: 支付失败");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        Log.d("HCSDK >>>>", "HC Module onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public HCCallback getCallback() {
        return super.getCallback();
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
    }

    @Override
    public void loginFailure(String message) {
        // Hides the ball menu before the base failure handling; an empty message becomes
        // "UserLogin error".
        hideBallMenu();
        super.loginFailure(TextUtils.isEmpty(message) ? "UserLogin error" : message);
    }

    @Override
    public void paySuccess(PayReportModel payRetModel) throws JSONException {
        super.paySuccess(payRetModel);
    }

    @Override
    public void payFailure(String errorMsg) {
        super.payFailure(errorMsg);
    }

    @Override
    public void payCancel() {
        super.payCancel();
    }

    @Override
    public void switchAccount() {
        // Only the vivo openId is cleared; mUsername and mChannelInfo keep their values.
        if (HCUtils.isUseThirdSDK) {
            mOpenId = "";
        }
        super.switchAccount();
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public void logout() {
        super.logout();
    }

    /**
     * Saves the vivo ids for later pay calls, then sends them to the server. openId becomes
     * third_openid, and the account id, token, push registration id and channel info go into
     * third_ext.
     */
    @Override
    public void onVivoAccountLogin(String accountId, String openId, String authToken) {
        Log.e("HCSDK", "onVivoAccountLogin" + accountId);

        mOpenId = openId;
        mUsername = accountId;
        HashMap<String, String> mUserMap = new HashMap<>();
        mUserMap.put("third_openid", openId);
        mUserMap.put("third_type", "vivo");
        mUserMap.put("third_ext", "{\"username\":\"" + accountId + "\",\"authtoken\":\"" + authToken + "\",\"pushRegId\":\"" + PushClient.getInstance(mActivity).getRegId() + "\",  \"vivo_channel_info\":\"" + mChannelInfo + "\"}");

        sendLoginUID(mActivity, mUserMap, 3303);

    }

    @Override
    public void onVivoAccountLoginCancel() {
        // A cancelled vivo login is reported through the same path as a failed one.
        loginFailure("登录取消");
    }

    @Override
    public void onVivoAccountLogout(int ret) {
        // A vivo logout is handled like an account switch, which also clears mOpenId.
        switchAccount();
    }
}
