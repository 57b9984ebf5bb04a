package com.meizu.gamesdk.model.model;

/**
 * 登录成功后的账号信息：账号名、uid 和会话 token。
 */
public class MzAccountInfo {
    private String mName;
    private String mUid;
    private String mSession;

    public MzAccountInfo(String name, String uid, String session) {
        mName = name;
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
