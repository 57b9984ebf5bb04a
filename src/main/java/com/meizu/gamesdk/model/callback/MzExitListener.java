/*
 * Receives the exit result; the example activity finishes itself on code 1.
 */
package com.meizu.gamesdk.model.callback;

/**
 * 退出结果回调：code 1 为确认退出。
 */
public interface MzExitListener {
    void callback(int code, String msg);
}
