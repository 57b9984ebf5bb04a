/*
 * Adds the app credentials to a game order: toBundle starts from the order's own Bundle, with
 * every order key, and puts the appid and appkey keys into it.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/**
 * 交给游戏服务的订单：游戏的订单加上游戏的 appid 和 appkey。
 */
public class MzBuyInfoExtend {
    private MzBuyInfo mBuyInfo;
    private String mAppId;
    private String mAppKey;

    public MzBuyInfoExtend(MzBuyInfo buyInfo, String appId, String appKey) {
        mBuyInfo = buyInfo;
        mAppId = appId;
        mAppKey = appKey;
    }

    public Bundle toBundle() {
        Bundle bundle = mBuyInfo.toBundle();
        bundle.putString("appid", mAppId);
        bundle.putString("appkey", mAppKey);
        return bundle;
    }
}
