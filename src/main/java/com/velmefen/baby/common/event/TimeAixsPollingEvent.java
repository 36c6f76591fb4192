/*
 * Event with one flag that turns time axis polling on or off.
 */
package com.velmefen.baby.common.event;

/**
 * 时间轴轮询事件
 */
public class TimeAixsPollingEvent {
    public boolean enabled;

    public TimeAixsPollingEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
