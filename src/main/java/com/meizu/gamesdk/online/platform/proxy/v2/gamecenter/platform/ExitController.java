/*
 * Runs the exit request against the account auth service through BaseController's hooks. It
 * mirrors AuthenticateController, but it calls requestExit and reports to an MzExitListener. The
 * result, error and exception hooks each pass a code and message to the listener's callback.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.gamecenter.platform.BaseController;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.model.GameAppInfo;

/**
 * 退出
 */
class ExitController extends BaseController {
    private static final String TAG = "LoginController";
    private MzExitListener mListener;

    ExitController(Activity activity, MzExitListener listener, GameAppInfo gameInfo) {
        super(activity, gameInfo);
        mListener = listener;
        // Null is refused up front so the hooks can call the listener directly.
        if (mListener == null) {
            throw new IllegalArgumentException("MzLoginListener cant be null!");
        }
    }

    @Override
    protected void onServiceResult(Bundle data) {
        Log.e(TAG, "onServiceResult");
        // Values come straight from the service bundle; a missing code reads as 0 and a missing
        // message as null.
        mListener.callback(data.getInt("code"),
                data.getString("msg"));
    }

    @Override
    protected void onServiceError(int errCode, String errMsg) {
        Log.e(TAG, "service error : " + errMsg + " , " + errCode);
        mListener.callback(errCode, errMsg);
    }

    @Override
    protected void onServiceException() {
        Log.e(TAG, "service exception");
        // Uses the same fixed code 100 and message that authentication reports for an exception.
        mListener.callback(100,
                "游戏服务发生异常");
    }

    @Override
    protected void onStartRequest(IAccountAuthService gameService, IAccountAuthResponse response) throws RemoteException {
        String packageName = mActivity.getPackageName();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("appid", mGameInfo.getAppId());
        bundle.putString("appkey", mGameInfo.getAppKey());
        // Adds system UI visibility data to the request bundle before requestExit sends it.
        extraSystemUiVisibility(bundle);
        gameService.requestExit(bundle, response);
    }

    @Override
    protected Bundle getTransactExtraBundle() {
        String packageName = mActivity.getPackageName();
        Bundle bundle = new Bundle();
        // 10004 separates exit transactions from authentication's 10003; the remaining entries
        // match onStartRequest, without the extraSystemUiVisibility step.
        bundle.putInt("transaction_type", 10004);
        bundle.putString("packageName", packageName);
        bundle.putString("appid", mGameInfo.getAppId());
        bundle.putString("appkey", mGameInfo.getAppKey());
        return bundle;
    }
}
