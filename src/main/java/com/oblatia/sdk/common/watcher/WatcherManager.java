/*
 * Keeps a named registry of ActivityWatcher instances and sends lifecycle events out to them.
 * notifyEvent copies the registry under its lock, then dispatch maps the event name to a callback
 * outside the lock. This lets a watcher register others during an event without disturbing the
 * current pass.
 */
package com.oblatia.sdk.common.watcher;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名字登记观察者，把Activity的事件按加入的顺序分发给它们
 */
public class WatcherManager {

    private static final String TAG = "WatcherManager";

    /**
     * LinkedHashMap keeps first-insertion order; replacing an existing name keeps its old
     * position.
     */
    private final Map<String, ActivityWatcher> watchers = new LinkedHashMap<String, ActivityWatcher>();

    private WatcherManager() {
    }

    public static WatcherManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 登记观察者；同名的已有观察者被替换
     */
    public void addWatcher(String name, ActivityWatcher watcher) {
        synchronized (watchers) {
            watchers.put(name, watcher);
        }
    }

    public ActivityWatcher getWatcher(String name) {
        synchronized (watchers) {
            return watchers.get(name);
        }
    }

    /**
     * 把事件(onCreate、onStart、onRestart、onResume、onPause、onStop、onDestroy、onFinish、
     * onActivityResult、onWindowFocusChanged、onScreenOff)分发给所有观察者；
     * 一个观察者出错不影响其它的。onActivityResult时有观察者处理了就返回true。
     */
    public boolean notifyEvent(String event, Object... args) {
        List<ActivityWatcher> list;
        synchronized (watchers) {
            // The copy lets the loop run without holding the lock and without seeing concurrent
            // changes.
            list = new ArrayList<ActivityWatcher>(watchers.values());
        }
        // One WatchParam is shared by all watchers for this event.
        WatchParam param = new WatchParam(args);
        boolean handled = false;
        for (ActivityWatcher watcher : list) {
            try {
                // |= does not short-circuit, so every watcher still receives onActivityResult
                // after one has handled it.
                handled |= dispatch(watcher, event, param);
            } catch (Exception e) {
                // Only Exception is caught; an Error from a watcher ends the loop.
                LogUtils.e(TAG, "watcher failed on " + event, e);
            }
        }
        return handled;
    }

    /**
     * Names must match exactly, including case. Only onActivityResult reports the watcher's return
     * value; every other event, and any unknown name, gives false.
     */
    private boolean dispatch(ActivityWatcher watcher, String event, WatchParam param) {
        if ("onCreate".equals(event)) {
            watcher.onCreate(param);
        } else if ("onStart".equals(event)) {
            watcher.onStart(param);
        } else if ("onRestart".equals(event)) {
            watcher.onRestart(param);
        } else if ("onResume".equals(event)) {
            watcher.onResume(param);
        } else if ("onPause".equals(event)) {
            watcher.onPause(param);
        } else if ("onStop".equals(event)) {
            watcher.onStop(param);
        } else if ("onDestroy".equals(event)) {
            watcher.onDestroy(param);
        } else if ("onFinish".equals(event)) {
            watcher.onFinish(param);
        } else if ("onActivityResult".equals(event)) {
            return watcher.onActivityResult(param);
        } else if ("onWindowFocusChanged".equals(event)) {
            watcher.onWindowFocusChanged(param);
        } else if ("onScreenOff".equals(event)) {
            watcher.onScreenOff();
        } else {
            LogUtils.w(TAG, "unknown event " + event);
        }
        return false;
    }

    private static class Holder {
        static final WatcherManager INSTANCE = new WatcherManager();
    }
}
