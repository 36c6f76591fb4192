/*
 * Value holder posted when leaving full screen, carrying the list position, the request config,
 * the playback progress and an action code; the three constants name the codes 0, 1 and 2.
 */
package com.quavolix.crsdk.video.event;

import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * 从全屏返回列表。action：0 全屏中已播放完毕，1 返回后继续播放，其他 返回时已停止。
 */
public class BackFullScreenEvent {
    public static final int ACTION_COMPLETE = 0;
    public static final int ACTION_CONTINUE = 1;
    public static final int ACTION_STOP = 2;

    private int position;
    private CRRequestConfig config;
    private int progress;
    private int action;

    /**
     * Every value is stored as passed, with no checks, and the config reference is kept rather
     * than copied.
     */
    public BackFullScreenEvent(int position, CRRequestConfig config, int progress, int action) {
        this.position = position;
        this.config = config;
        this.progress = progress;
        this.action = action;
    }

    public int getPosition() {
        return position;
    }

    public CRRequestConfig getCRRequestConfig() {
        return config;
    }

    public int getProgress() {
        return progress;
    }

    public int getAction() {
        return action;
    }
}
