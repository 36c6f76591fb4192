/*
 * Carries the server result of removing a topic from favourites, with the topic id kept as a
 * String for matching.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 取消收藏帖子的结果
 */
public class CancleCollectTopicEvent {
    public HttpResult result;
    public String topicId;

    public CancleCollectTopicEvent(HttpResult result, String topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
