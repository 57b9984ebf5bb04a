package com.meizu.gamesdk.platform;

import android.content.Context;

import com.meizu.gamesdk.utils.GameHelper;

/**
 * The package of the game service: the game-center service app, or the in-car game service in the
 * in-car build (GameHelper.isCarGame).
 */
public class CompatConstants {
    private static final String GAME_SERVICE_PKG_NAME = "com.meizu.gamecenter.service";
    private static final String CAR_GAME_SERVICE_PKG_NAME = "com.alnovia.auto.gameservice";

    private static volatile String sGameServicePkgName;

    /**
     * Reads the in-car setting again and picks the package from it.
     */
    public static void initCarServicePkgName(Context context) {
        GameHelper.initCarGameSetting(context);
        sGameServicePkgName = GameHelper.isCarGame() ? CAR_GAME_SERVICE_PKG_NAME : GAME_SERVICE_PKG_NAME;
    }

    public static String getGameServicePkgName(Context context) {
        if (sGameServicePkgName == null) {
            initCarServicePkgName(context);
        }
        return sGameServicePkgName;
    }
}
