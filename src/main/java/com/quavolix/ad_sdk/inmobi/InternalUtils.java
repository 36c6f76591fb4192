/*
 * Shared settings for the native ad queue: a pool size used for both threads and WebViews, a log
 * tag and a three-hour cache lifetime. Also holds a shared Gson map serializer and a clock
 * wrapper.
 */
package com.quavolix.ad_sdk.inmobi;

import com.google.gson.Gson;

import java.util.Map;

public class InternalUtils {
    public static final int poolSize = 3;

    private static final Gson gson = new Gson();

    public static final String logTag = "IMTAG";

    public static final int cacheTtlSeconds = 3*60*60; // 3 hours

    public static String toJson(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
