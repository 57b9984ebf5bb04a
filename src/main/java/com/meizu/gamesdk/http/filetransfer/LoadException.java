package com.meizu.gamesdk.http.filetransfer;

/**
 * The download failed: a connection or I/O error, or a short body.
 */
public class LoadException extends Exception {
    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
