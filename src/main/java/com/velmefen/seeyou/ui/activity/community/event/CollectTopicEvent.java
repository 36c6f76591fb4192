/*
 * Carries the server result of adding a topic to favourites, with the topic id kept as a String.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 收藏帖子的结果
 */
public class CollectTopicEvent {
    public HttpResult result;
    public String topicId;

    public CollectTopicEvent(HttpResult result, String topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
