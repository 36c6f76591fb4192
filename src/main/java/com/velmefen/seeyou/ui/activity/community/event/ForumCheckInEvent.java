/*
 * Carries the raw server result of a circle check-in together with the circle id it was made for.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 圈子签到的结果
 */
public class ForumCheckInEvent {
    public HttpResult httpResult;
    public int forumId;

    public ForumCheckInEvent(HttpResult httpResult, int forumId) {
        this.httpResult = httpResult;
        this.forumId = forumId;
    }
}
