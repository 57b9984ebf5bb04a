/*
 * Wraps a floating game bar, translating the SDK's own position codes into Android Gravity flags
 * and building a GameBarPlatformProxyV2 with the result in the constructor. Each lifecycle and
 * show/hide call is then forwarded unchanged to that proxy.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.view.Gravity;

import com.meizu.gamesdk.online.platform.IGameBar;
import com.meizu.gamesdk.online.platform.proxy.v2.GameBarPlatformProxyV2;
import com.meizu.gamesdk.utils.GameHelper;

public class MzGameBarPlatform implements IGameBar {
    public final static int GRAVITY_DEFAULT = 0;
    public final static int GRAVITY_LEFT_TOP = 1;
    public final static int GRAVITY_LEFT_BOTTOM = 2;
    public final static int GRAVITY_RIGHT_TOP = 3;
    public final static int GRAVITY_RIGHT_BOTTOM = 4;

    private IGameBar mGameBar;

    public MzGameBarPlatform(Activity activity) {
        this(activity, GRAVITY_DEFAULT);
    }

    public MzGameBarPlatform(Activity activity, int gravity) {
        // GameHelper.initCarGameSetting runs with the activity first, before the gravity is mapped
        // and the proxy is created.
        GameHelper.initCarGameSetting(activity);

        // values other than the GRAVITY_* positions are passed through unchanged
        int finalGravity = gravity;
        // Values 1 to 4 are always read as position codes: for example GRAVITY_RIGHT_TOP (3)
        // reaches the proxy as Gravity.RIGHT | Gravity.TOP, a raw Gravity value that happens to
        // equal 1 to 4 is remapped the same way, and GRAVITY_DEFAULT stays 0.
        switch (gravity) {
            case GRAVITY_RIGHT_TOP:
                finalGravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case GRAVITY_RIGHT_BOTTOM:
                finalGravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case GRAVITY_LEFT_TOP:
                finalGravity = Gravity.LEFT | Gravity.TOP;
                break;
            case GRAVITY_LEFT_BOTTOM:
                finalGravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case GRAVITY_DEFAULT:
            default:
                break;
        }
        init(activity, finalGravity);
    }

    private void init(Activity activity, int gravity) {
        mGameBar = new GameBarPlatformProxyV2(activity, gravity);
    }

    @Override
    public void onActivityCreate() {
        if (mGameBar != null)
            mGameBar.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        if (mGameBar != null)
            mGameBar.onActivityDestroy();
    }

    @Override
    public void onActivityResume() {
        if (mGameBar != null)
            mGameBar.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        if (mGameBar != null)
            mGameBar.onActivityPause();
    }

    @Override
    public void showGameBar() {
        if (mGameBar != null)
            mGameBar.showGameBar();
    }

    @Override
    public void hideGameBar() {
        if (mGameBar != null)
            mGameBar.hideGameBar();
    }
}
