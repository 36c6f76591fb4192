/*
 * Event that reports whether the network is connected, for the time axis screen.
 */
package com.velmefen.baby.common.event;

/**
 * 时间轴网络变化通知
 */
public class TimeAxisNetWorkChangedEvent {
    public boolean connected;

    public TimeAxisNetWorkChangedEvent(boolean connected) {
        this.connected = connected;
    }
}
