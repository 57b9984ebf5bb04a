package com.valtavo.common.ttad.callback;

/**
 * 激励视频广告回调
 */
public interface TTAdRewardedAdCallback {
}
