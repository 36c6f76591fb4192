/*
 * Pairs the HTTP result of turning a topic's push back on with that topic's id, so the receiver
 * can update the right topic.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 重新开启帖子推送的结果
 */
public class OpenTopicPushEvent {
    public HttpResult result;
    public int topicId;

    public OpenTopicPushEvent(HttpResult result, int topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
