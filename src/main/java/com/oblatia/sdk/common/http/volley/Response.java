/*
 * Carries either a parsed result or a VolleyError, together with the cache entry and the HTTP
 * status. Instances come only from success or error. isSuccess tests only that error is null, so a
 * successful response may still carry a null result.
 */
package com.oblatia.sdk.common.http.volley;

/**
 * 一次请求的结果：成功时有 result，失败时有 error
 */
public class Response<T> {

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;
    /**
     * HTTP 状态；网络错误时为 -1
     */
    public final int statusCode;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error, int statusCode) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
        this.statusCode = statusCode;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry, int statusCode) {
        return new Response<T>(result, cacheEntry, null, statusCode);
    }

    /**
     * 服务器返回了错误状态时，cacheEntry 是那个响应的头
     */
    public static <T> Response<T> error(VolleyError error, Cache.Entry cacheEntry) {
        // The status comes from the error's networkResponse when the server replied: a 404 reply
        // gives 404, while a timeout with no reply gives -1.
        int statusCode = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
        return new Response<T>(null, cacheEntry, error, statusCode);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
