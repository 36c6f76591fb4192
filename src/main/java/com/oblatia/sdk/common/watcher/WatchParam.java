/*
 * Carries an event's argument array to the watchers.
 */
package com.oblatia.sdk.common.watcher;

/**
 * 事件带给观察者的参数
 */
public class WatchParam {

    /**
     * notifyEvent时给的参数，没有时为null
     */
    public Object[] args;

    /**
     * Stores the given array itself, not a copy.
     */
    public WatchParam(Object[] args) {
        this.args = args;
    }
}
