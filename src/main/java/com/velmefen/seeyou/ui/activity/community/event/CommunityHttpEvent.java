/*
 * Carries the circle id and topic id of the refused request, so a subscriber knows which circle or
 * topic the refusal concerns.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 服务器以 430 拒绝(用户被禁言/封禁)圈子或帖子的请求
 */
public class CommunityHttpEvent {
    public int forumId;
    public int topicId;

    public CommunityHttpEvent(int forumId, int topicId) {
        this.forumId = forumId;
        this.topicId = topicId;
    }
}
