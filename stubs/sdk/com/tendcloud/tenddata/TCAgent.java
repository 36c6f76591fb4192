/*
 * Stand-in for TalkingData analytics (TCAgent): no registry serves it. It reports nothing and does
 * no network work.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label, Map map) {
    }
}
