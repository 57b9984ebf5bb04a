/*
 * Game-side receiver of the results BSDK reports, such as login, payment, account switch, exit,
 * the game URL query and privacy consent; BSDK obtains it through getCallback.
 */
package com.ixtano.hc.c;

import java.util.HashMap;

/**
 * 框架回调给游戏的结果
 */
public interface HCCallback {
    void loginSuccess(HashMap<String, Object> data);

    void loginFailure(String data);

    void paySuccess();

    void payCancel();

    void payFailure(String data);

    void switchAccount();

    void exit();

    void queryH5Failure();

    void queryH5Success(String url);

    void onAgreePrivacy();

    void shareSuccess(String s);

    void shareFailure(String s);

    void shareCancel();
}
