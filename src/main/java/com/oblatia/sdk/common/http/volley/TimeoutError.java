/*
 * Marks connect, read or write timeouts, so callers can tell them apart from other VolleyErrors.
 */
package com.oblatia.sdk.common.http.volley;

/**
 * 连接或读取超时
 */
public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
