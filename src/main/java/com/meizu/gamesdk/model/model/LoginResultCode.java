package com.meizu.gamesdk.model.model;

/**
 * 登录回调码（MzLoginListener）：-1 登出成功，0 成功，2 用户取消，4 未在主线程调用，
 * 100 游戏服务发生异常，101 未知异常，102 魅族游戏框架版本过低。
 */
public class LoginResultCode {
    private static final int CANCEL = 2;
    private static final int GAME_SERVICE_EXCEPTION = 100;
    private static final int UNKNOWN = 101;
    private static final int GAME_SERVICE_VERSION_LOW = 102;

    /**
     * Maps an error code of the game service onto the login codes: the failures the service can
     * report (cancel, service exception, service too old) stay as they are, any other code
     * becomes 101.
     */
    public static int fixCode(int code) {
        switch (code) {
            case CANCEL:
            case GAME_SERVICE_EXCEPTION:
            case GAME_SERVICE_VERSION_LOW:
                return code;
            default:
                return UNKNOWN;
        }
    }
}
