package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

/**
 * 支付结果回调：code 0 为成功，其余为失败码，见 PayResultCode；info 为下单时的订单 Bundle。
 */
public interface MzPayListener {
    void onPayResult(int code, Bundle info, String errorMsg);
}
