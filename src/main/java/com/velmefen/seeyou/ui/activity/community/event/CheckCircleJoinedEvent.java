/*
 * Posted by CommunityController$5 with the joined flag and the circle id it was computed for.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 查询某个圈子是否已加入的结果
 */
public class CheckCircleJoinedEvent {
    public boolean isJoined;
    public int forumId;

    public CheckCircleJoinedEvent(boolean isJoined, int forumId) {
        this.isJoined = isJoined;
        this.forumId = forumId;
    }
}
