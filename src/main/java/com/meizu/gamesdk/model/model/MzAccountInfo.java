/*
 * Holds the account's uid and session token, set once by the constructor and read back through the
 * two getters; no setter changes them afterwards.
 */
package com.meizu.gamesdk.model.model;

/**
 * 登录成功后的账号信息：uid 和会话 token（账号名不保留）。
 */
public class MzAccountInfo {
    private String mUid;
    private String mSession;

    public MzAccountInfo(String name, String uid, String session) {
        mUid = uid;
        mSession = session;
    }

    public String getUid() {
        return mUid;
    }

    public String getSession() {
        return mSession;
    }
}
