/*
 * Runs a login through BaseController. It builds the login request bundle for either route and
 * turns the service's reply into a listener call plus an update of the shared account in
 * GameSDKData. A successful reply stores the account and starts MzGameServiceManager's check
 * before notifying the listener. Each failure clears the stored account before notifying, and a
 * reply carrying retry restarts the request as a plain REQUEST_LOGIN.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.LoginResultCode;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.online.manager.MzGameServiceManager;
import com.meizu.gamesdk.platform.GameSDKData;
import com.meizu.gamesdk.utils.GameHelper;
import com.meizu.gamesdk.utils.Utility;

public class LoginController extends BaseController {
    private static final String TAG = "LoginController";

    private MzLoginListener mListener;

    public LoginController(Activity activity, MzLoginListener listener, GameAppInfo gameInfo) {
        super(activity, gameInfo);

        this.mListener = listener;

        if (this.mListener == null) {
            throw new IllegalArgumentException("MzLoginListener cant be null!");
        }
    }

    /**
     * Builds the same request fields as getTransactExtraBundle, without transaction_type but with
     * systemUiVisibility.
     */
    @Override
    protected void onStartRequest(IAccountAuthService service, IAccountAuthResponse response) throws RemoteException {
        Bundle data = new Bundle();
        // is_pay_game is only added for REQUEST_LOGIN_PAY_GAME; other types omit the key.
        if (requestType == REQUEST_LOGIN_PAY_GAME) {
            data.putBoolean("is_pay_game", true);
        }

        String packageName = mActivity.getPackageName();
        data.putString("packageName", packageName);
        data.putString("appid", mGameInfo.getAppId());
        data.putString("appkey", mGameInfo.getAppKey());
        // vc and vn are this game's own version code and name, sent as strings.
        int currentVC = Utility.getAppVersionCode(packageName, mActivity);
        data.putString("vc", String.valueOf(currentVC));
        data.putString("vn", String.valueOf(Utility.getAppVersionString(packageName, mActivity)));
        data.putString("update_path", SdkInstallHelper.SDK_UPDATE_PATH);
        data.putInt("login_request_type", requestType);

        extraSystemUiVisibility(data);

        service.requestLogin(data, response);
    }

    @Override
    protected void onServiceResult(Bundle bundle) {
        // All three keys must be present; a reply missing any of them goes to the retry check or
        // the failure branch.
        if (bundle.containsKey("accountName") && bundle.containsKey("accountUid") && bundle.containsKey("authToken")) {
            String name = bundle.getString("accountName");
            String uid = bundle.getString("accountUid");
            String token = bundle.getString("authToken");

            MzAccountInfo accountInfo = new MzAccountInfo(name, uid, token);

            // A pay-game login is turned down with code 102 when the service version code is below
            // 4005000 or it is a car game, even though an account came back; the account is not
            // stored.
            if (requestType == REQUEST_LOGIN_PAY_GAME && (Utility.getAppVersionCode("com.meizu.gamecenter.service", mActivity) < 4005000 || GameHelper.isCarGame())) {
                GameSDKData.getInstance().setMzAccountInfo(null);
                mListener.onLoginResult(102, null, "魅族游戏框架版本过低");
            } else {
                GameSDKData.getInstance().setMzAccountInfo(accountInfo);
                MzGameServiceManager.getInstance().startCheck(mActivity);
                mListener.onLoginResult(0, accountInfo, null);
            }
        } else if(bundle.containsKey("retry")) {
            startRequest(REQUEST_LOGIN);
        }else {
            GameSDKData.getInstance().setMzAccountInfo(null);
            // Code 101 for a reply that has neither account fields nor retry.
            mListener.onLoginResult(101, null, "未知异常");
        }
    }

    @Override
    protected void onServiceError(int errorCode, String errorMsg) {
        Log.e(TAG, "service error : " + errorMsg + " , " + errorCode);

        GameSDKData.getInstance().setMzAccountInfo(null);
        // The listener gets LoginResultCode.fixCode's value; the raw service code appears only in
        // the log.
        mListener.onLoginResult(LoginResultCode.fixCode(errorCode), null, errorMsg);
    }

    @Override
    protected void onServiceException() {
        Log.e(TAG, "service exception");

        GameSDKData.getInstance().setMzAccountInfo(null);
        // Code 100 for bind or remote-call failures.
        mListener.onLoginResult(100, null, "游戏服务发生异常");
    }

    @Override
    protected Bundle getTransactExtraBundle() {
        Bundle data = new Bundle();
        // transaction_type 10001 tags this bundle as a login for the transfer route;
        // systemUiVisibility is added later by startTransferRequest.
        data.putInt("transaction_type", 10001);
        if (requestType == REQUEST_LOGIN_PAY_GAME) {
            data.putBoolean("is_pay_game", true);
        }

        String packageName = mActivity.getPackageName();
        data.putString("packageName", packageName);
        data.putString("appid", mGameInfo.getAppId());
        data.putString("appkey", mGameInfo.getAppKey());
        int currentVC = Utility.getAppVersionCode(packageName, mActivity);
        data.putString("vc", String.valueOf(currentVC));
        data.putString("vn", String.valueOf(Utility.getAppVersionString(packageName, mActivity)));
        data.putString("update_path", SdkInstallHelper.SDK_UPDATE_PATH);
        data.putInt("login_request_type", requestType);

        return data;
    }
}
