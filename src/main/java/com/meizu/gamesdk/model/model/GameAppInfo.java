/*
 * Holds a game's app id and app key, refusing construction when either is null or empty, and bases
 * equality and hashing on both strings together so equal pairs act as one key in hash-based
 * collections.
 */
package com.meizu.gamesdk.model.model;

import android.text.TextUtils;

public class GameAppInfo {
    private String mAppId;
    private String mAppKey;

    public GameAppInfo(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;

        if(TextUtils.isEmpty(mAppId)||TextUtils.isEmpty(mAppKey)){
            throw new IllegalArgumentException("game appid/appkey cant be empty!");
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o == null) {
            return equal;
        }

        if (o instanceof GameAppInfo) {
            GameAppInfo info = (GameAppInfo) o;

            equal = stringEqual(mAppId, info.mAppId) && stringEqual(mAppKey, info.mAppKey);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on both fields without a null check, which holds because the constructor
        // throws before any instance with a null field can exist.
        return mAppId.hashCode() * 31 + mAppKey.hashCode();
    }

    private boolean stringEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
