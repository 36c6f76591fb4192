/*
 * Start and finish hooks with empty defaults; subclasses override only what they need.
 */
package com.oblatia.sdk.common.task.task;

/**
 * 任务开始和结束时的回调。任务的mode为CmpTask.MODE_UI时在主线程回调，否则在执行任务的线程。
 * onFinish在任务抛出异常时也会回调。
 */
public abstract class TaskMiniExt {

    public void onStart(CmpTask task) {
    }

    public void onFinish(CmpTask task) {
    }
}
