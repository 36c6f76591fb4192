/*
 * Base class for lifecycle observers; every callback is empty by default, so subclasses override
 * only the events they handle.
 */
package com.oblatia.sdk.common.watcher;

/**
 * Activity生命周期的观察者，由WatcherManager按事件名回调；子类只覆盖关心的事件
 */
public abstract class ActivityWatcher {

    public void onCreate(WatchParam param) {
    }

    public void onStart(WatchParam param) {
    }

    public void onRestart(WatchParam param) {
    }

    public void onResume(WatchParam param) {
    }

    public void onPause(WatchParam param) {
    }

    public void onStop(WatchParam param) {
    }

    public void onDestroy(WatchParam param) {
    }

    public void onFinish(WatchParam param) {
    }

    /**
     * @return 是否处理了这个结果
     */
    public boolean onActivityResult(WatchParam param) {
        // If any watcher returns true, WatcherManager.notifyEvent returns true.
        return false;
    }

    public void onWindowFocusChanged(WatchParam param) {
    }

    /**
     * Takes no parameter, so arguments sent with this event are not delivered.
     */
    public void onScreenOff() {
    }
}
