/*
 * Older auth-info callback: success gives only an age, failure gives a message.
 */
package com.meizu.gamesdk.model.callback;

/**
 * 旧版认证信息回调，只带年龄。
 */
public interface MzGetAuthInfoListener {
    void success(int code, int age);

    void fail(int code, String msg);
}
