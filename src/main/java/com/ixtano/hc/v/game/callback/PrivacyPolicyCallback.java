package com.ixtano.hc.v.game.callback;

import android.view.View;

/**
 * 隐私政策回调
 */
public interface PrivacyPolicyCallback {
    //不同意
    void onCancel(View view);

    //同意
    void onConfirm(View view);
}
