/*
 * Reads the app's own version facts from the package manager and checks running processes through
 * ActivityManager. Every method catches exceptions: the version lookups fall back to a blank
 * PackageInfo, the running check to false and the background check to true.
 */
package com.oblatia.framework.biz.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * The app's package facts, and whether it runs in the front.
 */
public class PackageUtil {

    /**
     * The app's own PackageInfo; an empty one when the package manager cannot tell.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // The fallback sets only packageName and versionName, so getVersionName gives "" and
            // getVersionCode gives the int default 0.
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * True when a process of the package runs.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // This is a prefix test, so extra processes named like "pkg:service" count, as
                    // does any process whose name merely begins with packageName.
                    if (process.processName != null && process.processName.startsWith(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the app's main process is not in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Only the process named exactly as the package counts here; if it is not
                    // listed, the loop ends and the answer falls through to true.
                    if (context.getPackageName().equals(process.processName)) {
                        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
