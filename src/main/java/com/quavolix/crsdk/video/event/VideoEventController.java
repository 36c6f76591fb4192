/*
 * Relays video events from the default EventBus to one listener. register and unregister attach
 * this object to the bus. EventBus picks each onEventMainThread method by its event type and runs
 * it on the main thread, and the method then passes the event on when a listener is set.
 */
package com.quavolix.crsdk.video.event;

import com.oblatia.framework.biz.event.FragmentVisibleEvent;

import de.greenrobot.event.EventBus;

/**
 * 把视频相关的事件转给一个播放器：注册后在主线程收到全屏、播放完毕、从全屏返回和页面可见的事件。
 */
public class VideoEventController {

    public interface VideoEventListener {
        void onJumpToFull(JumpToFullEvent event);

        void onVideoPlayComplete(VideoPlayCompleteEvent event);

        void onBackFullScreen(BackFullScreenEvent event);

        void onFragmentVisible(FragmentVisibleEvent event);
    }

    private VideoEventListener listener;
    /**
     * Stored only to be read back through getPosition; events are passed on whatever position they
     * carry.
     */
    private int position;

    public VideoEventController(VideoEventListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void register() {
        // EventBus rejects a second registration of the same subscriber, so this check makes
        // repeated register calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(JumpToFullEvent event) {
        if (listener != null) listener.onJumpToFull(event);
    }

    public void onEventMainThread(VideoPlayCompleteEvent event) {
        if (listener != null) listener.onVideoPlayComplete(event);
    }

    public void onEventMainThread(BackFullScreenEvent event) {
        if (listener != null) listener.onBackFullScreen(event);
    }

    public void onEventMainThread(FragmentVisibleEvent event) {
        if (listener != null) listener.onFragmentVisible(event);
    }
}
