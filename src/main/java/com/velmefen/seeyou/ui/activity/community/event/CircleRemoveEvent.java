/*
 * Posted by CommunityController$8 after every quit attempt, successful or not, with the raw result
 * and the circle id.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 退出圈子的结果
 */
public class CircleRemoveEvent {
    public HttpResult result;
    public int forumId;

    public CircleRemoveEvent(HttpResult result, int forumId) {
        this.result = result;
        this.forumId = forumId;
    }
}
