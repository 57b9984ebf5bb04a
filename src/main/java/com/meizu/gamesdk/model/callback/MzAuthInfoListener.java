/*
 * Receives the result of an authentication-info query: the info with a code, or a failure code and
 * message.
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAuthInfo;

/**
 * 获取用户认证信息的回调。
 */
public interface MzAuthInfoListener {
    void onSuccess(int code, MzAuthInfo authInfo);

    void onFailed(int code, String msg);
}
