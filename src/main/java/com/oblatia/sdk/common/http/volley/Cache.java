/*
 * Stores cached HTTP responses by key; each Entry keeps the body plus the ETag and timestamps
 * needed to revalidate it.
 */
package com.oblatia.sdk.common.http.volley;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * 响应缓存，按请求的 cache key 存放
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * 一条响应：内容和用于再次验证的头（ETag、Last-Modified）
     */
    class Entry implements Serializable {
        public byte[] data;
        public String etag;
        /**
         * 服务器时间（Date 头），毫秒，没有时为 0
         */
        public long serverDate;
        /**
         * Last-Modified 头，毫秒，没有时为 0
         */
        public long lastModified;
        /**
         * Starts as an immutable empty map, so callers must assign a new map rather than put
         * entries into it.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
