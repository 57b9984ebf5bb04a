/*
 * Runs a payment through BaseController. It builds the order bundle from MzBuyInfoExtend for
 * either route and reports each outcome to MzPayListener along with the order's own bundle. A
 * reply containing paySuccess gives code 0 and any other reply 101. A service error gives its code
 * mapped by PayResultCode.fixCode, and a bind or remote-call failure gives 100.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.model.model.MzBuyInfoExtend;
import com.meizu.gamesdk.model.model.PayResultCode;

public class PayController extends BaseController {
    private static final String TAG = "PayController";

    private MzPayListener mListener;
    private MzBuyInfo mBuyInfo;

    public PayController(Activity activity, MzPayListener listener, GameAppInfo gameInfo, MzBuyInfo buyInfo) {
        super(activity, gameInfo);
        this.mListener = listener;
        this.mBuyInfo = buyInfo;

        // Listener and order are both required; either being null stops construction.
        if (this.mListener == null || this.mBuyInfo == null) {
            throw new IllegalArgumentException("Params cant be null!");
        }
    }

    @Override
    protected void onStartRequest(IAccountAuthService service, IAccountAuthResponse response) throws RemoteException {
        String packageName = mActivity.getPackageName();
        // MzBuyInfoExtend combines the order with the game's appid and appkey before packageName
        // and the UI flags are added.
        Bundle data = new MzBuyInfoExtend(mBuyInfo, mGameInfo.getAppId(), mGameInfo.getAppKey()).toBundle();
        data.putString("packageName", packageName);
        extraSystemUiVisibility(data);

        service.requestPay(data, response);
    }

    @Override
    public void onServiceResult(Bundle bundle) {
        // Only the presence of paySuccess is checked, not its value.
        if (bundle.containsKey("paySuccess")) {
            mListener.onPayResult(0, mBuyInfo.toBundle(), null);
        } else {
            mListener.onPayResult(101, mBuyInfo.toBundle(), "游戏服务发生异常");
        }
    }

    @Override
    public void onServiceError(int errorCode, String errorMsg) {
        Log.e(TAG, "service error : " + errorMsg + " , " + errorCode);
        mListener.onPayResult(PayResultCode.fixCode(errorCode), mBuyInfo.toBundle(), errorMsg);
    }

    @Override
    public void onServiceException() {
        Log.e(TAG, "service exception.");
        mListener.onPayResult(100, mBuyInfo.toBundle(), "游戏服务发生异常");
    }

    @Override
    protected Bundle getTransactExtraBundle() {
        String packageName = mActivity.getPackageName();
        Bundle data = new MzBuyInfoExtend(mBuyInfo, mGameInfo.getAppId(), mGameInfo.getAppKey()).toBundle();
        data.putInt("transaction_type", 10002);
        data.putString("packageName", packageName);
        return data;
    }
}
