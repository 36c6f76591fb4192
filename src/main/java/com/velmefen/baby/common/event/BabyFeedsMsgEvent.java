/*
 * Event object that carries the message text for the feeds stream to display.
 */
package com.velmefen.baby.common.event;

/**
 * 宝宝圈消息流界面显示FEEDS流消息的通知事件
 */
public class BabyFeedsMsgEvent {

    public String content;

    public BabyFeedsMsgEvent(String content) {
        this.content = content;
    }
}
