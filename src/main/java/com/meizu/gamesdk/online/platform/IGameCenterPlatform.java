/*
 * Contract behind the platform's static entry points: init receives the app id and key, and the
 * account, payment, exit, identity and role calls report back through the listener each one is
 * given.
 */
package com.meizu.gamesdk.online.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;

/**
 * 游戏中心平台的各项调用，MzGameCenterPlatform 的静态入口转到这里。
 */
public interface IGameCenterPlatform {
    void init(Context context, String appid, String appkey);

    void login(Activity activity, MzLoginListener listener);

    void loginPayGame(Activity activity, MzLoginListener listener);

    /**
     * The bundle holds the order under the keys MzBuyInfo reads; the pay outcome comes back
     * through the listener.
     */
    void payOnline(Activity activity, Bundle bundle, MzPayListener listener);

    /**
     * Takes a Context rather than an Activity and reports through a login listener.
     */
    void logout(Context context, MzLoginListener listener);

    void exitSDK(Activity activity, MzExitListener listener);

    void authenticateID(Activity activity, MzAuthenticateListener listener);

    /**
     * Role data arrives as a Bundle, and no listener reports back.
     */
    void submitRoleInfo(Activity activity, Bundle bundle);

    void setMzAuthenticateListener(Activity activity, MzAuthenticateListener listener);
}
