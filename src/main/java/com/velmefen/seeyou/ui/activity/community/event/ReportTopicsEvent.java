/*
 * Pairs the HTTP result of a topic report with the topic id, which is kept as a String.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 举报帖子的结果
 */
public class ReportTopicsEvent {
    public HttpResult result;
    public String topicId;

    public ReportTopicsEvent(HttpResult result, String topicId) {
        this.result = result;
        this.topicId = topicId;
    }
}
