/*
 * Holds the raw result of one network call: status, body bytes, headers, and whether a 304 let
 * cached bytes stand in for the body. A null body becomes an empty array and null headers become
 * an empty map, so readers never need a null check.
 */
package com.oblatia.sdk.common.http.volley;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * 网络返回的原始数据
 */
public class NetworkResponse implements Serializable {

    public final int statusCode;
    /**
     * 响应体，请求自己写走了响应体（如下载到文件）时为空数组
     */
    public final byte[] data;
    public final Map<String, String> headers;
    /**
     * 服务器返回 304，data 来自缓存
     */
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data == null ? new byte[0] : data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }
}
