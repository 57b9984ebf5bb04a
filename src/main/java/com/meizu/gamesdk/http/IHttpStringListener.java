package com.meizu.gamesdk.http;

/**
 * Result of a UrlRequest: the response body, or a failure code (a JSON or HTTP status, or 10000
 * for an exception) with a message.
 */
public interface IHttpStringListener {
    void success(String response);

    void fail(int errorCode, String errorMessage);
}
