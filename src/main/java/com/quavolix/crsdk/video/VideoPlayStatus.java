/*
 * Keeps one list position's video state apart from the view, so a recycled or full-screen player
 * can pick up where the last one left off. It also owns the event controller of the player
 * currently bound to the position and registers or unregisters it when asked.
 */
package com.quavolix.crsdk.video;

import com.quavolix.crsdk.video.event.VideoEventController;

/**
 * 列表中一个位置的视频播放状态，视图复用时由它恢复播放器。
 */
public class VideoPlayStatus {
    public boolean isPlaying; //播放中
    public boolean isPlayed; //播放过
    public boolean isPaused; //用户暂停
    public boolean isCompleted; //播放完毕
    public boolean isInited; //已做过首次自动播放检查
    public boolean isScrolled; //列表滚动过
    public boolean isJumpFull; //其他位置进入全屏时本位置正在播放
    public int progress; //播放进度，毫秒

    private VideoEventController eventController;

    /**
     * All four flags are replaced together; progress is left as it is.
     */
    public void changeVideoPlayStatus(boolean isPlaying, boolean isPlayed, boolean isPaused, boolean isCompleted) {
        this.isPlaying = isPlaying;
        this.isPlayed = isPlayed;
        this.isPaused = isPaused;
        this.isCompleted = isCompleted;
    }

    /**
     * 播放完毕：进度归零
     */
    public void changeComplete() {
        isPlaying = false;
        isPaused = false;
        isCompleted = true;
        // Progress goes back to zero, so the next play starts from the beginning.
        progress = 0;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * 换一个事件控制器（新绑定的播放器），旧的先注销
     */
    public void setEventController(VideoEventController eventController) {
        // A different controller replaces the old one, which is unregistered first; setting the
        // same controller again keeps it registered.
        if (this.eventController != null && this.eventController != eventController) {
            this.eventController.unregister();
        }
        this.eventController = eventController;
    }

    public void doRegisterEvents() {
        if (eventController != null) {
            eventController.register();
        }
    }

    public void doUnRegisterEvents() {
        if (eventController != null) {
            eventController.unregister();
        }
    }

    /**
     * The status goes back to its initial state, with no controller, all four play flags false and
     * progress 0.
     */
    public void release() {
        doUnRegisterEvents();
        eventController = null;
        changeVideoPlayStatus(false, false, false, false);
        progress = 0;
    }
}
