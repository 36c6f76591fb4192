/*
 * The failure type for all requests. networkResponse is set only by the constructor that takes a
 * response, which BasicNetwork uses for non-2xx replies. getErrorMsg prefers that reply's body,
 * decoded with its Content-Type charset, over the exception message.
 */
package com.oblatia.sdk.common.http.volley;

import com.oblatia.sdk.common.http.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 请求失败：服务器返回了错误状态（带 networkResponse），或者网络出错
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // The message carries only the status, for example "HTTP 404"; the body stays in
        // networkResponse.
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    /**
     * 服务器错误时是响应体原文，否则是异常信息
     */
    public String getErrorMsg() {
        // An empty error body falls through to the message, so a bare 500 reports "HTTP 500".
        if (networkResponse != null && networkResponse.data.length > 0) {
            try {
                return new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to the platform default decoding instead of
                // failing.
                return new String(networkResponse.data);
            }
        }
        return getMessage();
    }
}
