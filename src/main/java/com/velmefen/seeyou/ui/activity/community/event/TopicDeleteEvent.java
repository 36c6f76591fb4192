/*
 * Names a deleted topic by its id for subscribers.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 帖子已被删除
 */
public class TopicDeleteEvent {
    public int topicId;

    public TopicDeleteEvent(int topicId) {
        this.topicId = topicId;
    }
}
