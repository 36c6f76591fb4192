/*
 * Forwards custom events and activity resume and pause to the analytics agent.
 */
package com.oblatia.framework.biz.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's click and page statistics, reported through the analytics agent.
 */
public class AnalysisClickAgent {

    public static void onEvent(Context context, String eventId) {
        // Drops a null context or a null or empty id quietly, without reporting it.
        if (context == null || eventId == null || eventId.length() == 0) {
            return;
        }
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
