/*
 * Fronts the game SDK's public calls (init, login, pay, exit, real-name authentication and role
 * submission) and hands each one to a controller that talks to the game-center service package.
 * The path for each call is chosen by that package's installed version code or by car-game mode.
 * init must run first, because it stores the GameAppInfo that every controller built here receives
 * and that checkGameInfo guards. init also registers a broadcast receiver whose results go to the
 * listener given to setMzAuthenticateListener. Login and pay pass through SdkInstallHelper, whose
 * onEnd callback either starts the controller or reports code 2. exitSDK unregisters the receiver,
 * so a later init registers it again.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alnovia.autosize.AutoSizeSdk;
import com.meizu.gamesdk.gamecenter.platform.AppInstaller;
import com.meizu.gamesdk.gamecenter.platform.BaseController;
import com.meizu.gamesdk.gamecenter.platform.LoginController;
import com.meizu.gamesdk.gamecenter.platform.LogoutController;
import com.meizu.gamesdk.gamecenter.platform.PayController;
import com.meizu.gamesdk.gamecenter.platform.SdkInstallHelper;
import com.meizu.gamesdk.model.callback.MzAuthenticateListener;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.common.event.role.RoleInfoRequest;
import com.meizu.gamesdk.online.common.event.role.RoleInfoSP;
import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.platform.GameSDKData;
import com.meizu.gamesdk.utils.GameHelper;
import com.meizu.gamesdk.utils.PhoneUtils;
import com.meizu.gamesdk.utils.Utility;

import java.io.File;

public class PlatformImpl {

    /**
     * Set only by the first init call. While it is null, checkGameInfo throws
     * IllegalArgumentException and logout does nothing at all.
     */
    private GameAppInfo mGameInfo;
    /**
     * Receives codes from the authentication broadcast; while it is null those broadcasts are
     * dropped.
     */
    private MzAuthenticateListener mMzAuthenticateListener;

    /**
     * A repeat call whose GameAppInfo equals the stored one only re-registers the receiver if
     * exitSDK removed it. A call with a different id or key throws, because the stored info is
     * already shared with GameSDKData.
     */
    public final void init(Context context, String gameAppId, String gameAppKey) {
        // These two setup calls run on every init, including repeat calls.
        GameHelper.initCarGameSetting(context);
        CompatConstants.initCarServicePkgName(context);
        if (mGameInfo == null) {
            // The cast requires the application context to be an Application.
            AutoSizeSdk.getInstance().init((Application) context.getApplicationContext());
            mGameInfo = new GameAppInfo(gameAppId, gameAppKey);
            GameSDKData.getInstance().setGameInfo(mGameInfo);
            // The init request goes out only when the installed service reaches this version code
            // or in car-game mode. Otherwise the first init just stores the info and registers the
            // receiver.
            int service_cur_version = Utility.getAppVersionCode("com.meizu.gamecenter.service", context);
            if (service_cur_version >= 3031000 || GameHelper.isCarGame()) {
                InitController controller = new InitController(context, mGameInfo);
                controller.startRequest();
            }

            registerAuthenticateReceiver(context);
        } else {
            GameAppInfo gameInfo = new GameAppInfo(gameAppId, gameAppKey);
            if (!mGameInfo.equals(gameInfo)) {
                throw new IllegalArgumentException("game info cant change!");
            }
            // receiver is null after exitSDK, so calling init again after exit restores the
            // authentication broadcasts.
            if (receiver == null) {
                registerAuthenticateReceiver(context);
            }
        }
    }

    /**
     * Before init, not even the callback runs. After init, the logout request is sent only from
     * its version threshold or in car-game mode, yet the listener always gets -1, so the game sees
     * a logout even when no request was sent.
     */
    public final void logout(Context context, MzLoginListener mzLoginListener) {
        if (mGameInfo != null) {
            int service_cur_version = Utility.getAppVersionCode("com.meizu.gamecenter.service", context);
            if (service_cur_version >= 4002000 || GameHelper.isCarGame()) {
                LogoutController controller = new LogoutController(context, mGameInfo);
                controller.startRequest();
            }
            if (mzLoginListener != null) {
                mzLoginListener.onLoginResult(-1, null, "登出成功");
            }
        }

    }

    /**
     * Only on the exact service version code 4001002 outside car-game mode, forceUpdate may
     * install a bundled service and end the login with code 102. Otherwise SdkInstallHelper checks
     * the service and calls onEnd.
     */
    public final void login(Activity activity, final MzLoginListener mzLoginListener) {
        int service_cur_version = Utility.getAppVersionCode("com.meizu.gamecenter.service", activity);
        if (service_cur_version == 4001002
                && !GameHelper.isCarGame()
                && forceUpdate(activity, mzLoginListener)) {
            return;
        }
        SdkInstallHelper<MzLoginListener> install = new SdkInstallHelper<MzLoginListener>(activity, mzLoginListener,
                new SdkInstallHelper.InstallListener<MzLoginListener>() {
                    @Override
                    public void onEnd(Activity activity, MzLoginListener mzLoginListener, boolean result) {
                        if (result) {
                            LoginController controller = new LoginController(activity, mzLoginListener, mGameInfo);
                            controller.startRequest(BaseController.REQUEST_LOGIN);
                        } else {
                            // A false result is reported as code 2 with a cancel message, so
                            // mzLoginListener must be non-null here.
                            mzLoginListener.onLoginResult(2, null, "用户取消");
                        }
                        //有角色信息 登录后回传
                        if (RoleInfoSP.contains(activity.getApplicationContext())) {
                            RoleInfoRequest.sumbit(activity.getApplicationContext(), null);
                        }
                    }
                });
        install.checkAndInstall();
    }

    /**
     * Unlike login, this skips SdkInstallHelper and starts LoginController directly. Outside
     * car-game mode, newer services only require init, while older ones go through forceUpdate and
     * stop if an install started. Car-game mode skips both checks.
     */
    public final void loginPayGame(Activity activity, final MzLoginListener mzLoginListener) {
        final int service_cur_version = Utility.getAppVersionCode("com.meizu.gamecenter.service", activity);
        if (!GameHelper.isCarGame()) {
            if (service_cur_version >= 4005000) {
                checkGameInfo();
            } else if (forceUpdate(activity, mzLoginListener)) {
                return;
            }
        }
        LoginController controller = new LoginController(activity, mzLoginListener, mGameInfo);
        controller.startRequest(BaseController.REQUEST_LOGIN_PAY_GAME);
    }

    /**
     * Requires init. The order is parsed once into MzBuyInfo and travels with the listener in a
     * Pair, so onEnd can either build PayController or return code 2 with the order turned back
     * into a Bundle.
     */
    public final void payOnline(Activity activity, Bundle orderBundle, MzPayListener mzPayListener) {
        checkGameInfo();
        final MzBuyInfo buyInfo = MzBuyInfo.fromBundle(orderBundle);
        SdkInstallHelper<Pair<MzPayListener, MzBuyInfo>> install = new SdkInstallHelper<>(
                activity,
                new Pair<MzPayListener, MzBuyInfo>(mzPayListener, buyInfo),
                new SdkInstallHelper.InstallListener<Pair<MzPayListener, MzBuyInfo>>() {
                    @Override
                    public void onEnd(Activity activity, Pair<MzPayListener, MzBuyInfo> extra, boolean result) {
                        if (result) {
                            PayController controller = new PayController(activity, extra.first, mGameInfo, extra.second);
                            controller.startRequest(BaseController.REQUEST_PAY);
                        } else {
                            extra.first.onPayResult(2, extra.second.toBundle(), "用户取消");
                        }
                    }
                });
        install.checkAndInstall();
    }

    private void checkGameInfo() {
        if (mGameInfo == null)
            throw new IllegalArgumentException("must call init() before call login()/payOnline()");
    }

    /**
     * The receiver is unregistered right after the exit request starts, without waiting for its
     * result.
     */
    public final void exitSDK(Activity activity, MzExitListener mzExitListener) {
        checkGameInfo();
        ExitController controller = new ExitController(activity, mzExitListener, mGameInfo);
        controller.startRequest(BaseController.REQUEST_EXIT);
        unRegisterReceiver(activity);
    }

    /**
     * Below this version outside car-game mode, the listener gets -1 at once and checkGameInfo is
     * never reached, so this path also answers before init.
     */
    public final void authenticateID(Activity activity, MzAuthenticateListener authenticateListener) {
        if (Utility.getAppVersionCode("com.meizu.gamecenter.service", activity) < 4000001
                && !GameHelper.isCarGame()) {
            authenticateListener.onAuthenticateIDResult(-1, "The sdk service version is too low to support real name authentication");
        } else {
            checkGameInfo();
            AuthenticateController controller = new AuthenticateController(activity, authenticateListener, mGameInfo);
            controller.startRequest(BaseController.REQUEST_AUTHENTICATE);
        }
    }

    /**
     * Older services outside car-game mode use RoleInfoRequest and need no init. Other cases need
     * init and use SubmitRoleInfoController, which saves the info to RoleInfoSP on a service
     * error.
     */
    public final void submitRoleInfo(Activity activity, Bundle gameRoleInfo) {
        int service_cur_version = Utility.getAppVersionCode("com.meizu.gamecenter.service", activity);
        if (service_cur_version < 4008000 && !GameHelper.isCarGame()) {
            RoleInfoRequest.sumbit(activity.getApplicationContext(), gameRoleInfo);
        } else {
            checkGameInfo();
            SubmitRoleInfoController roleInfoController = new SubmitRoleInfoController(activity, gameRoleInfo, mGameInfo);
            roleInfoController.startRequest(BaseController.REQUEST_SUBMIT_ROLE_INFO);
        }
    }

    /**
     * Replaces any earlier listener. The receiver reads it only when a broadcast arrives, so it
     * can be set before or after init.
     */
    public void setMzAuthenticateListener(Activity activity, MzAuthenticateListener authenticateListener) {
        this.mMzAuthenticateListener = authenticateListener;
    }

    /**
     * Returns true only when an APK inside this app's own package is newer than the installed
     * service, or the service is absent. In that case it reports 102 to the listener and starts
     * AppInstaller on the main looper; false tells the caller to go on normally.
     */
    private boolean forceUpdate(Activity activity, final MzLoginListener mzLoginListener) {
        // The copy target is the app's external data directory, or the internal files directory
        // when PhoneUtils reports no SD card.
        String sdkInstallPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + activity.getPackageName() + "/InstallCache/";
        if (!PhoneUtils.hasSDCard()) {
            sdkInstallPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + "//InstallCache/";
        }
        String sdkAssetsName = null;
        try {
            sdkAssetsName = SdkInstallHelper.findApkFromZip(activity.getApplicationInfo().sourceDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failing to find the asset or to copy it both leave sdkAssetsName empty, which makes the
        // method return false.
        if (!TextUtils.isEmpty(sdkAssetsName)) {
            sdkInstallPath += new File(sdkAssetsName).getName();
            if (SdkInstallHelper.copyAssetFile(activity, sdkAssetsName, sdkInstallPath)) {
                // Kept in SdkInstallHelper's static field, which is the path handed to
                // AppInstaller below.
                SdkInstallHelper.SDK_UPDATE_PATH = sdkInstallPath;
            } else {
                sdkAssetsName = null;
            }
        }

        if (!TextUtils.isEmpty(sdkAssetsName)) {
            // The version is the asset name minus its first 20 and last 4 characters, so the name
            // must be at least 24 characters long. For example, a 30-character name yields
            // characters 20 to 25.
            String assetsVersion = sdkAssetsName.substring(20, sdkAssetsName.length() - 4);

            PackageInfo gcInfo = null;
            try {
                gcInfo = activity.getPackageManager().getPackageInfo("com.meizu.gamecenter.service", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String gcVersion = null;
            if (gcInfo != null) {
                gcVersion = gcInfo.versionName;
            }
            // A service with no package info counts as outdated, just like one whose versionName
            // compares lower than the bundled version.
            if (gcVersion == null || SdkInstallHelper.compareVersion(assetsVersion, gcVersion) > 0) {
                mzLoginListener.onLoginResult(102, null, "魅族游戏框架版本过低");
                new AppInstaller(activity, SdkInstallHelper.SDK_UPDATE_PATH, new Handler(activity.getMainLooper())).install();
                return true;
            }

            return false;

        }
        return false;
    }

    /**
     * Non-null only while registered: exitSDK clears it, and init registers again when it finds it
     * null.
     */
    private BroadcastReceiver receiver;

    /**
     * Registering on the application context lets the receiver outlive the calling activity, which
     * is why unRegisterReceiver also goes through the application context.
     */
    private void registerAuthenticateReceiver(Context context) {
        Log.i("MzGameSdk", "registerAuthenticateReceiver");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final Bundle bundle = intent.getExtras();
                // A missing code defaults to -1 and a missing message to an empty string; the
                // intent must carry extras for these reads.
                final int code = bundle.getInt("code", -1);
                final String msg = bundle.getString("msg", "");
                if (mMzAuthenticateListener != null) {
                    mMzAuthenticateListener.onAuthenticateIDResult(code, msg);
                }
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter("com.meizu.gamecenter.service.AUTH"));
    }

    private void unRegisterReceiver(Context context) {
        Log.i("MzGameSdk", "unRegisterAuthenticateReceiver");
        try {
            if (receiver != null) {
                // Errors, such as unregistering a receiver that was already removed, are logged
                // rather than thrown, so exitSDK always completes.
                context.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Log.w("MzGameSdk", "unRegisterReceiver:" + e.getMessage());
        }

    }
}
