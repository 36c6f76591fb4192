/*
 * Static helpers for message navigation: getJumpIntent hands the work to MsgJumpDispatcher, and
 * isAppRunning checks whether this app's process is in the foreground.
 */
package com.velmefen.seeyou.message.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.data.MsgModel;

import java.util.List;

/**
 * 消息跳转工具
 */
public class JumperUtil {

    /**
     * 消息要打开的页面，由宿主应用按 push_type 决定；可能为 null
     */
    public static Intent getJumpIntent(Context context, MsgModel model) {
        return MsgJumpDispatcher.getInstance().getJumpIntent(context, model);
    }

    /**
     * 应用是否在前台运行
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process named exactly like the package; other processes of the app,
            // named with a suffix, are not checked.
            if (packageName.equals(process.processName)) {
                // The first match decides, so a running process that is not in the foreground
                // returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
