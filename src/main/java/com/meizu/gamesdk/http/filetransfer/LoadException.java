package com.meizu.gamesdk.http.filetransfer;

/**
 * The download failed: a connection or I/O error, a short body or a wrong checksum.
 */
public class LoadException extends Exception {
    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
