/*
 * Static entry point for the game-center SDK: init creates a shared GameCenterPlatformProxyV2 and
 * most other calls forward to it after logging. Until init has run, calls that check the shared
 * proxy do nothing and never invoke their listener, while setMzAuthenticateListener requires init
 * first. The two authentication-info calls bypass the proxy and go straight to AuthenticationUtil,
 * and submitRoleInfo validates its Bundle before forwarding.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meizu.gamesdk.http.AuthenticationUtil;
import com.meizu.gamesdk.model.callback.MzAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzGetAuthInfoListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzAuthInfo;
import com.meizu.gamesdk.online.common.exception.ParamsException;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;
import com.meizu.gamesdk.online.platform.proxy.v2.GameCenterPlatformProxyV2;
import com.meizu.gamesdk.utils.ThreadUtils;

public class MzGameCenterPlatform {

    /**
     * Protected so MzPayGameCenterPlatform reaches the same instance; it stays null until the
     * first init.
     */
    protected static IGameCenterPlatform sGameCenterPlatform;

    /**
     * The proxy is created only on the first call; later calls reuse it and pass the new app id
     * and key to its init again.
     */
    public static final void init(Context context, String appID, final String appKey) {
        Log.i("MzGameSDK", "call initInterface");
        if (sGameCenterPlatform == null)
            sGameCenterPlatform = new GameCenterPlatformProxyV2();

        sGameCenterPlatform.init(context, appID, appKey);
    }

    public static final void login(final Activity activity, final MzLoginListener listener) {
        Log.i("MzGameSDK", "call loginInterface");
        // Compares thread ids against the main looper's thread; from any other thread the login is
        // refused with a toast and result code 4, both delivered on the main thread, and the proxy
        // is never called.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            ThreadUtils.doOnMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "请在主线程调用登录", Toast.LENGTH_SHORT).show();
                    listener.onLoginResult(4, null, "请在主线程调用登录");
                }
            });
            return;
        }
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.login(activity, listener);
    }

    public static final void payOnline(final Activity activity, final Bundle payBundle, final MzPayListener listener) {
        Log.i("MzGameSDK", "call payInterface");
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.payOnline(activity, payBundle, listener);
    }

    public static final void logout(final Context context, final MzLoginListener listener) {
        Log.i("MzGameSDK", "call logoutInterface");
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.logout(context, listener);
    }

    public static final void exitSDK(final Activity activity, final MzExitListener listener) {
        Log.i("MzGameSDK", "call exitSDKInterface");
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.exitSDK(activity, listener);
    }

    @Deprecated
    public static final void getMzAuthenticationInfo(final Activity activity, String appId, MzAccountInfo accountInfo, final MzGetAuthInfoListener listener) {
        Log.i("MzGameSDK", "call getMzAuthenticationInfoInterface");

        // A null account fails synchronously with code 3 on the caller's thread instead of making
        // a request.
        if (accountInfo == null) {
            Log.e("MzGameSDK", "MzGameCenterPlatform: getMzAuthenticationInfo accountInfo Null");
            listener.fail(3, "accountInfo can't be null");
        } else {
            // Adapts the newer MzAuthInfoListener to the deprecated listener, passing back only
            // the age from the returned MzAuthInfo.
            AuthenticationUtil.requestAuthenticationInfo(activity, appId, accountInfo, new MzAuthInfoListener() {
                @Override
                public void onSuccess(int code, MzAuthInfo mzAuthInfo) {
                    if (listener != null) {
                        listener.success(code, mzAuthInfo.getAge());
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (listener != null) {
                        listener.fail(code, msg);
                    }
                }
            }, 0);
        }
    }

    /**
     * 获取用户认证信息
     */
    public static final void getMzAuthInfo(final Activity activity, String appId, MzAccountInfo accountInfo, final MzAuthInfoListener listener) {
        Log.i("MzGameSDK", "call getMzAuthenticationInfoInterface");

        if (accountInfo == null) {
            Log.e("MzGameSDK", "MzGameCenterPlatform: getMzAuthenticationInfo accountInfo Null");
            listener.onFailed(3, "accountInfo can't be null");
        } else {
            // Hands the caller's listener straight to AuthenticationUtil, with 1 as the last
            // argument where the deprecated variant passes 0.
            AuthenticationUtil.requestAuthenticationInfo(activity, appId, accountInfo, listener, 1);
        }
    }

    public static final void authenticateID(Activity activity, MzAuthenticateListener listener) {
        Log.i("MzGameSDK", "call authenticateIDInterface");
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.authenticateID(activity, listener);
    }

    /**
     * 上报玩家角色信息
     *
     * @throws ParamsException gameRoleInfo 为空，或 roleId / roleName 为空时
     */
    public static final void submitRoleInfo(Activity activity, Bundle gameRoleInfo) throws ParamsException {
        Log.i("MzGameSDK", "call submitRoleInfo");
        // Checks run in order, so a Bundle missing both roleId and roleName reports only the
        // roleId error; values are read with getString, so a roleId stored as another type counts
        // as empty.
        if (gameRoleInfo == null) {
            throw new ParamsException("gameRoleInfo can't be null");
        } else if (TextUtils.isEmpty(gameRoleInfo.getString("roleId"))) {
            throw new ParamsException("roleId can't be null or empty string! Please setRoleId before submitRoleInfo.");
        } else if (TextUtils.isEmpty(gameRoleInfo.getString("roleName"))) {
            throw new ParamsException("roleName can't be null or empty string! Please setRoleName before submitRoleInfo.");
        }

        // Validation runs even when init has not been called, so bad input throws although nothing
        // would be sent.
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.submitRoleInfo(activity, gameRoleInfo);
    }


    public static final void setMzAuthenticateListener(final Activity activity, final MzAuthenticateListener listener) {
        // Unlike the other forwarding calls this one dereferences the proxy directly, so init must
        // have run first or a NullPointerException is thrown.
        sGameCenterPlatform.setMzAuthenticateListener(activity, listener);
    }
}
