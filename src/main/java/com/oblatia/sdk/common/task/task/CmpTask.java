/*
 * Wraps a Runnable with the name, group and priority that TaskManager uses, plus start and finish
 * callbacks. run calls the start callbacks, then runs the body, logging and swallowing any
 * Throwable, then calls the finish callbacks in a finally block. Callbacks run inline, or are
 * posted to the main thread when mode is MODE_UI and run is called on another thread.
 */
package com.oblatia.sdk.common.task.task;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交给TaskManager执行的任务：名字(只用于日志)、组(同组的任务一个接一个执行，没有组的并行执行)、
 * 优先级(数大的先执行)、回调的线程(mode)和回调。
 */
public class CmpTask implements Runnable {

    private static final String TAG = "CmpTask";

    /**
     * 回调在执行任务的线程
     */
    public static final int MODE_BACKGROUND = 0;
    /**
     * 回调在主线程
     */
    public static final int MODE_UI = 1;

    /**
     * Created lazily and shared by every task.
     */
    private static Handler sMainHandler;

    final String name;
    final String group;
    final Runnable runnable;
    /**
     * Defaults to 0; higher values run earlier in TaskManager.
     */
    int priority;
    int mode = MODE_BACKGROUND;
    /**
     * Filled through addExt, which skips nulls.
     */
    final List<TaskMiniExt> exts = new ArrayList<TaskMiniExt>();

    public CmpTask(String name, String group, Runnable runnable) {
        this.name = name;
        this.group = group;
        this.runnable = runnable;
    }

    public CmpTask setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public CmpTask setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public int getPriority() {
        return priority;
    }

    void addExt(TaskMiniExt ext) {
        if (ext != null) {
            exts.add(ext);
        }
    }

    @Override
    public void run() {
        notifyExts(true);
        try {
            if (runnable != null) {
                runnable.run();
            }
        } catch (Throwable t) {
            // The failure stops here, so the finish callbacks still run and the caller's run
            // returns normally.
            LogUtils.e(TAG, "task " + name + " failed", t);
        } finally {
            notifyExts(false);
        }
    }

    private void notifyExts(final boolean start) {
        // With no callbacks, nothing is built or posted.
        if (exts.isEmpty()) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (TaskMiniExt ext : exts) {
                    try {
                        if (start) {
                            ext.onStart(CmpTask.this);
                        } else {
                            ext.onFinish(CmpTask.this);
                        }
                    } catch (Throwable t) {
                        LogUtils.e(TAG, "task " + name + " callback failed", t);
                    }
                }
            }
        };
        // Posting is asynchronous and run does not wait, so off the main thread the UI callbacks
        // can fire after the body has started or even finished. On the main thread they run
        // inline.
        if (mode == MODE_UI && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler().post(notify);
        } else {
            notify.run();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one Handler.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
