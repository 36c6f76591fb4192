/*
 * Opens another installed app through its launch intent and reports with a boolean instead of
 * throwing.
 */
package com.oblatia.framework.biz.util;

import android.app.Activity;
import android.content.Intent;

public class HelperUtils {
    /**
     * Starts the package's launcher screen; false when it has none.
     */
    public static boolean launchApp(Activity activity, String packageName) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            // NEW_TASK starts the app in its own task instead of on the calling activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
