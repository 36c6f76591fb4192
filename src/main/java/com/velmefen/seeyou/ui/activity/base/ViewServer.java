/*
 * Keeps the names of open activities and of the focused one, each name being the class name plus
 * the identity hash in hex. One shared instance, created on the first get, holds this state, and
 * every method is synchronized on it. getWindows returns a copy, so callers can go through it
 * without holding the lock.
 */
package com.velmefen.seeyou.ui.activity.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试用：记下当前打开的窗口和获得焦点的窗口（Contants.DEBUG 时由 BaseActivity 登记）
 */
public class ViewServer {

    private static ViewServer instance;
    private final List<String> windows = new ArrayList<String>();
    private String focusedWindow;

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    private ViewServer() {
    }

    private static String nameOf(Activity activity) {
        // The identity hash tells apart two open instances of the same activity class.
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    public synchronized void addWindow(Activity activity) {
        windows.add(nameOf(activity));
    }

    public synchronized void removeWindow(Activity activity) {
        String name = nameOf(activity);
        // Removes the first matching entry; an activity added twice stays listed once.
        windows.remove(name);
        // Focus is cleared only when the removed activity was the focused one.
        if (name.equals(focusedWindow)) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = nameOf(activity);
    }

    public synchronized List<String> getWindows() {
        return new ArrayList<String>(windows);
    }

    public synchronized String getFocusedWindow() {
        return focusedWindow;
    }
}
