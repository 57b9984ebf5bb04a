/*
 * Moves a game's order between a Bundle and this object: fromBundle reads each string key into the
 * mValues slot of the same index, plus the create time as a long, and toBundle writes the same
 * keys back, so a round trip keeps every listed value.
 */
package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/**
 * 游戏传给 payOnline 的订单。fromBundle 读出下面这些键，toBundle 原样写回，
 * 支付结果回调时把它交还给游戏。
 */
public class MzBuyInfo {
    private static final String[] STRING_KEYS = {"cp_order_id", "product_id", "product_subject",
            "product_body", "total_price", "user_info", "sign", "sign_type"};
    private static final String KEY_CREATE_TIME = "create_time";

    /**
     * Parallel to STRING_KEYS: mValues[i] holds the value stored under STRING_KEYS[i].
     */
    private final String[] mValues = new String[STRING_KEYS.length];
    private long mCreateTime;

    public static MzBuyInfo fromBundle(Bundle bundle) {
        MzBuyInfo info = new MzBuyInfo();
        for (int i = 0; i < STRING_KEYS.length; i++) {
            // A key missing from the Bundle leaves null here, and toBundle writes that null back
            // under the same key.
            info.mValues[i] = bundle.getString(STRING_KEYS[i]);
        }
        // A missing create_time reads as 0.
        info.mCreateTime = bundle.getLong(KEY_CREATE_TIME);
        return info;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < STRING_KEYS.length; i++) {
            bundle.putString(STRING_KEYS[i], mValues[i]);
        }
        bundle.putLong(KEY_CREATE_TIME, mCreateTime);
        return bundle;
    }
}
