/*
 * Runs the identity-authentication request against the account auth service through
 * BaseController's hooks and reports outcomes to one MzAuthenticateListener. onStartRequest and
 * getTransactExtraBundle both describe the request with the package name, app id and app key. The
 * result, error and exception hooks each end in onAuthenticateIDResult with a code and message.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.gamecenter.platform.BaseController;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.model.GameAppInfo;

/**
 * 实名认证
 */
public class AuthenticateController extends BaseController {
    private static final String TAG = "AuthenticateController";
    private MzAuthenticateListener mListener;

    public AuthenticateController(Activity activity, MzAuthenticateListener listener, GameAppInfo gameInfo) {
        super(activity, gameInfo);
        mListener = listener;
        // Refusing null here lets every hook call the listener without a check.
        if (mListener == null) {
            throw new IllegalArgumentException("MzAuthenticateListener cant be null!");
        }
    }

    @Override
    protected void onServiceResult(Bundle data) {
        Log.e(TAG, "onServiceResult");
        // Code and message come from the service's result bundle; a missing key reads as 0 for
        // getInt and null for getString.
        mListener.onAuthenticateIDResult(data.getInt("code"),
                data.getString("msg"));
    }

    @Override
    protected void onServiceError(int errCode, String errMsg) {
        Log.e(TAG, "service error : " + errMsg + " , " + errCode);
        mListener.onAuthenticateIDResult(errCode, errMsg);
    }

    @Override
    protected void onServiceException() {
        Log.e(TAG, "service exception");
        // An exception carries no details, so a fixed code 100 and message are reported.
        mListener.onAuthenticateIDResult(100,
                "游戏服务发生异常");
    }

    @Override
    protected void onStartRequest(IAccountAuthService gameService, IAccountAuthResponse response) throws RemoteException {
        String packageName = mActivity.getPackageName();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("appid", mGameInfo.getAppId());
        bundle.putString("appkey", mGameInfo.getAppKey());
        // The inherited helper adds system UI visibility data to this bundle before it is sent.
        extraSystemUiVisibility(bundle);
        gameService.requestAuthenticateID(bundle, response);
    }

    @Override
    protected Bundle getTransactExtraBundle() {
        String packageName = mActivity.getPackageName();
        Bundle bundle = new Bundle();
        // Transaction type 10003 keeps this transaction apart from the exit one, which uses 10004;
        // the other entries match onStartRequest.
        bundle.putInt("transaction_type", 10003);
        bundle.putString("packageName", packageName);
        bundle.putString("appid", mGameInfo.getAppId());
        bundle.putString("appkey", mGameInfo.getAppKey());
        return bundle;
    }
}
