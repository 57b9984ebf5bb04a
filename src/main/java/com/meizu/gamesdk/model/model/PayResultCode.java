package com.meizu.gamesdk.model.model;

/**
 * 支付回调码（MzPayListener）：0 成功，2 用户取消，100 游戏服务发生异常，101 支付失败。
 */
public class PayResultCode {
    private static final int CANCEL = 2;
    private static final int GAME_SERVICE_EXCEPTION = 100;
    private static final int FAILED = 101;

    /**
     * Maps an error code of the game service onto the pay codes: cancel and service exception
     * stay as they are, any other code becomes 101.
     */
    public static int fixCode(int code) {
        if (code == CANCEL || code == GAME_SERVICE_EXCEPTION) {
            return code;
        }
        return FAILED;
    }
}
