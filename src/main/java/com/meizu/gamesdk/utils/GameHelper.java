package com.meizu.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Whether this game is the in-car build, from the app's own setting: the application meta-data
 * "mz_car_game" (true for the in-car build; absent means the phone build).
 */
public class GameHelper {
    private static final String TAG = "GameHelper";
    private static final String META_CAR_GAME = "mz_car_game";

    private static volatile boolean sIsCarGame;

    public static void initCarGameSetting(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            sIsCarGame = metaData != null && metaData.getBoolean(META_CAR_GAME, false);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
    }

    public static boolean isCarGame() {
        return sIsCarGame;
    }
}
