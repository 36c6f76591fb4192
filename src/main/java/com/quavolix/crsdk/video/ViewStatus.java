/*
 * Lists the player view states, each paired with a fixed int from 0 to 5 that value() returns.
 */
package com.quavolix.crsdk.video;

/**
 * 播放器界面的状态
 */
public enum ViewStatus {
    NORAML(0),
    PREPARE(1),
    PLAYING(2),
    COMPLETE(3),
    ERROR(4),
    NO_NET(5);

    private final int value;

    ViewStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
