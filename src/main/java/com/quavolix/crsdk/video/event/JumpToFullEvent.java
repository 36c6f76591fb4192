/*
 * Value holder pairing a list position with its request config, posted when that item's video
 * should go full screen.
 */
package com.quavolix.crsdk.video.event;

import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * 列表中某个位置的视频进入全屏
 */
public class JumpToFullEvent {
    private int position;
    private CRRequestConfig config;

    public JumpToFullEvent(int position, CRRequestConfig config) {
        this.position = position;
        this.config = config;
    }

    public int getPosition() {
        return position;
    }

    public CRRequestConfig getCRRequestConfig() {
        return config;
    }
}
