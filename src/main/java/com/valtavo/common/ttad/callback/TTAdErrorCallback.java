package com.valtavo.common.ttad.callback;

/**
 * 广告错误回调
 */
public interface TTAdErrorCallback {
}
