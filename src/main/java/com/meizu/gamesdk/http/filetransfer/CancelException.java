package com.meizu.gamesdk.http.filetransfer;

/**
 * The download was stopped by Downloader.cancel().
 */
public class CancelException extends Exception {
}
