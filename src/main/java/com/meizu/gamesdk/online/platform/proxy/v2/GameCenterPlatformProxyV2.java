/*
 * Implements IGameCenterPlatform by handing each account, payment and exit call to one
 * PlatformImpl, while also broadcasting the game's running state to the game service package. init
 * must run first: it stores the context used by every broadcast and registers an AppMonitor
 * callback whose foreground and background events become broadcasts. login also announces
 * foreground before delegating. exitSDK wraps the caller's listener so that a confirmed exit
 * unregisters the callback and broadcasts an exit state before the caller hears the result.
 */
package com.meizu.gamesdk.online.platform.proxy.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.online.common.AppMonitor;
import com.meizu.gamesdk.online.platform.IGameCenterPlatform;
import com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform.PlatformImpl;
import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.platform.GameSDKData;

public class GameCenterPlatformProxyV2 implements IGameCenterPlatform {
    private static final String GAME_STATE_BACKGROUND = "background";
    private static final String GAME_STATE_FOREGROUND = "foreground";
    /**
     * Every state broadcast carries this action; sendEventBroadcast narrows the receiver further
     * with setPackage.
     */
    private static final String AUTO_GAMESERVICE_LIFE_CYCLE_ACTION = "com.alnovia.auto.gameservice.intent.GAME_RUNNING_STATE";

    private static final String TAG = "GameCenterPlatformProxyV2";
    private PlatformImpl mGameCenterPlatform;
    /**
     * Set only in init, and sendEventBroadcast dereferences it, so broadcasts work only after
     * init.
     */
    private Context mApplicationContext;

    public GameCenterPlatformProxyV2() {
        mGameCenterPlatform = new PlatformImpl();
    }

    /**
     * Turns AppMonitor's app-level visibility events into state broadcasts; UI destruction sends
     * nothing.
     */
    private AppMonitor.Callback mCallBack = new AppMonitor.Callback() {
        @Override
        public void onAppForeground() {
            sendEventBroadcast(GAME_STATE_FOREGROUND);
        }

        @Override
        public void onAppBackground() {
            sendEventBroadcast(GAME_STATE_BACKGROUND);
        }

        @Override
        public void onAppUIDestroyed() {

        }
    };

    @Override
    public void init(Context context, String appid, String appkey) {
        mGameCenterPlatform.init(context, appid, appkey);
        this.mApplicationContext = context;
        initLifecycleCallbacks(context);
    }

    private void initLifecycleCallbacks(final Context context) {
        AppMonitor.get().initialize(context);
        AppMonitor.get().register(mCallBack);
    }

    /**
     * Builds an intent aimed at the game service package, carrying the game's own package name and
     * a state string such as "foreground". appId is added only when GameSDKData already holds game
     * info, so an early broadcast can lack it.
     */
    private void sendEventBroadcast(String states) {
        Log.d(TAG, "send event states -> " + states + " pkgName = " + CompatConstants.getGameServicePkgName(mApplicationContext));
        Intent intent = new Intent();
        intent.setPackage(CompatConstants.getGameServicePkgName(mApplicationContext));
        intent.setAction(AUTO_GAMESERVICE_LIFE_CYCLE_ACTION);
        intent.putExtra("packageName", mApplicationContext.getPackageName());
        intent.putExtra("state", states);
        GameAppInfo gameInfo = GameSDKData.getInstance().getGameInfo();
        if (gameInfo != null) {
            intent.putExtra("appId", gameInfo.getAppId());
        }
        mApplicationContext.sendBroadcast(intent);
    }

    @Override
    public void login(Activity activity, MzLoginListener listener) {
        // Foreground is sent on every login, whatever AppMonitor has reported, so repeated logins
        // repeat the broadcast.
        sendEventBroadcast(GAME_STATE_FOREGROUND);
        mGameCenterPlatform.login(activity, listener);
    }

    @Override
    public void loginPayGame(Activity activity, MzLoginListener listener) {
        mGameCenterPlatform.loginPayGame(activity, listener);
    }

    @Override
    public void payOnline(Activity activity, Bundle bundle, MzPayListener listener) {
        mGameCenterPlatform.payOnline(activity, bundle, listener);
    }

    @Override
    public void logout(Context context, MzLoginListener listener) {
        mGameCenterPlatform.logout(context, listener);
    }

    @Override
    public void exitSDK(Activity activity, final MzExitListener listener) {
        mGameCenterPlatform.exitSDK(activity, new MzExitListener() {

            @Override
            public void callback(int code, String msg) {
                // 1: exit confirmed
                if (code == 1) {
                    // Unregistering before the exit broadcast keeps a later background event from
                    // announcing another state after exit.
                    AppMonitor.get().unRegister(mCallBack);
                    sendEventBroadcast("exit");
                }
                // The caller's listener is optional here, but when present it receives every code,
                // including codes that are not an exit.
                if (listener != null) {
                    listener.callback(code, msg);
                }
            }
        });
    }

    @Override
    public void authenticateID(Activity activity, MzAuthenticateListener listener) {
        mGameCenterPlatform.authenticateID(activity, listener);
    }

    @Override
    public void submitRoleInfo(Activity activity, Bundle bundle) {
        mGameCenterPlatform.submitRoleInfo(activity, bundle);
    }

    @Override
    public void setMzAuthenticateListener(Activity activity, MzAuthenticateListener listener) {
        mGameCenterPlatform.setMzAuthenticateListener(activity, listener);
    }
}
