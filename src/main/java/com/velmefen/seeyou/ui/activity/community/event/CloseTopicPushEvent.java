/*
 * Carries the server result of turning off pushes for a topic, with the topic id as an int.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 关闭帖子推送的结果
 */
public class CloseTopicPushEvent {
    public HttpResult result;
    public int topicId;

    public CloseTopicPushEvent(HttpResult result, int topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
