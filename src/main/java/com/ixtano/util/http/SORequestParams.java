/*
 * Encodes a parameter map as a form-urlencoded string in the map's iteration order.
 */
package com.ixtano.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数：拼成 k=v&k2=v2，值做URL编码
 */
public class SORequestParams {
    private final Map<String, ?> mParams;

    public SORequestParams(String url, Map<String, ?> params) {
        mParams = params;
    }

    public String getParamsStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Only values are encoded, as UTF-8 with spaces as +. Keys go in unchanged, and a
                // null value becomes the text null. Example: {a: "x y", b: 1} gives a=x+y&b=1, and
                // an empty map gives an empty string.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
