/*
 * Holds the network and cache that HttpHelper requests share: a BasicNetwork created in test or
 * normal mode and a MemoryCache capped at 1024 * 1024 = 1,048,576 bytes. The Context argument is
 * not stored.
 */
package com.oblatia.sdk.common.http.volley;

import android.content.Context;

import com.oblatia.sdk.common.http.volley.toolbox.BasicNetwork;
import com.oblatia.sdk.common.http.volley.toolbox.MemoryCache;

/**
 * HttpHelper 共用的网络和缓存
 */
public class HttpContext {

    /**
     * The header name and value for requesting gzip, plus a parameter key; none of them is used
     * inside this class.
     */
    public static final String CONTENT_TYPE_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String CONTENT_ENCODING_GZIP = "gzip";
    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * 内存响应缓存的上限（字节）
     */
    private static final int CACHE_SIZE = 1024 * 1024;

    /**
     * Stored and returned unchanged; nothing in this class reads it.
     */
    private final String userAgent;
    private final Network network;
    private final Cache cache;

    /**
     * @param isTestMode 为 true 时记录每个请求
     * @param userAgent  调用方传入的是参数编码（如 "utf-8"），拼 URL 和表单时使用
     */
    public HttpContext(Context context, boolean isTestMode, String userAgent) {
        this.userAgent = userAgent;
        this.network = new BasicNetwork(isTestMode);
        this.cache = new MemoryCache(CACHE_SIZE);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Network getNetwork() {
        return network;
    }

    public Cache getCache() {
        return cache;
    }
}
