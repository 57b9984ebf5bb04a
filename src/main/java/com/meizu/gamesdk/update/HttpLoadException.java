package com.meizu.gamesdk.update;

/**
 * The update server could not be asked, or gave no usable answer.
 */
public class HttpLoadException extends Exception {
    public HttpLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
