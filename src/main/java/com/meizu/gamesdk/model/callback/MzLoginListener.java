/*
 * Receives a login result as a code, the account info and an error message.
 */
package com.meizu.gamesdk.model.callback;

import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * 登录结果回调：code 0 为成功并带账号信息，其余为失败码，见 LoginResultCode。
 */
public interface MzLoginListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String errorMsg);
}
