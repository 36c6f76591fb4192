/*
 * Stand-in for Umeng analytics (MobclickAgent): no registry serves it. It reports nothing and
 * does no network work; it keeps the count of each event in memory, which is all callers see.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void onEvent(Context context, String eventId) {
        Integer n = counts.get(eventId);
        counts.put(eventId, n == null ? 1 : n + 1);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId);
    }

    public static synchronized int getEventCount(String eventId) {
        Integer n = counts.get(eventId);
        return n == null ? 0 : n;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
