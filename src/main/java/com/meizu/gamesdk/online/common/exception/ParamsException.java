/*
 * Checked exception that carries only a message naming the invalid argument.
 */
package com.meizu.gamesdk.online.common.exception;

/**
 * 调用参数不合法。
 */
public class ParamsException extends Exception {
    public ParamsException(String message) {
        super(message);
    }
}
