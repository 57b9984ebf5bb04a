package com.meizu.gamesdk.platform;

import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * Process-wide holder of the game's app info (set by init) and the signed-in account (set by a
 * login, cleared by a failed one).
 */
public class GameSDKData {
    private static final GameSDKData sInstance = new GameSDKData();

    private volatile GameAppInfo mGameInfo;
    private volatile MzAccountInfo mMzAccountInfo;

    public static GameSDKData getInstance() {
        return sInstance;
    }

    public GameAppInfo getGameInfo() {
        return mGameInfo;
    }

    public void setGameInfo(GameAppInfo gameInfo) {
        mGameInfo = gameInfo;
    }

    public MzAccountInfo getMzAccountInfo() {
        return mMzAccountInfo;
    }

    public void setMzAccountInfo(MzAccountInfo accountInfo) {
        mMzAccountInfo = accountInfo;
    }
}
