package com.meizu.gamesdk.update;

import android.content.Context;

import com.meizu.gamesdk.platform.CompatConstants;

/**
 * Names the app the update check is for: the game service package of this build (the in-car one
 * in the in-car build).
 */
public class CompatUpdateAdapter {

    String getPackageName(Context context) {
        return CompatConstants.getGameServicePkgName(context);
    }
}
