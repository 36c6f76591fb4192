package com.oblatia.framework.biz.watcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.sdk.common.watcher.ActivityWatcher;
import com.oblatia.sdk.common.watcher.WatchParam;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the stack of the app's screens, by simple class name, from their create and destroy.
 */
public class ActvityStackWatcher extends ActivityWatcher {
    private final LinkedList<String> stack = new LinkedList<String>();

    /**
     * The screen of the event: its first argument, or else the top screen of the app's task.
     */
    static String nameOf(WatchParam param) {
        if (param != null && param.args != null && param.args.length > 0 && param.args[0] instanceof Activity) {
            return param.args[0].getClass().getSimpleName();
        }
        try {
            ActivityManager am = (ActivityManager) VelmefenApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                String name = tasks.get(0).topActivity.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        } catch (Exception e) {
            // no task information
        }
        return null;
    }

    @Override
    public void onCreate(WatchParam param) {
        String name = nameOf(param);
        if (name != null) {
            synchronized (stack) {
                stack.addLast(name);
            }
        }
    }

    @Override
    public void onDestroy(WatchParam param) {
        String name = nameOf(param);
        synchronized (stack) {
            if (name != null) {
                stack.removeLastOccurrence(name);
            } else if (!stack.isEmpty()) {
                stack.removeLast();
            }
        }
    }

    /**
     * The top screen's simple name, "" when none.
     */
    public String getCurrentActivityName() {
        synchronized (stack) {
            return stack.isEmpty() ? "" : stack.getLast();
        }
    }

    public int size() {
        synchronized (stack) {
            return stack.size();
        }
    }
}
