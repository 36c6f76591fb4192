/*
 * Reports one follow or unfollow over a batch of topic ids. followed gives the direction and
 * success whether the server accepted it.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import java.util.List;

/**
 * 关注或取消关注帖子的结果
 */
public class FollowupTopicEvent {
    public List<String> topicIds;
    public boolean followed;
    public boolean success;

    public FollowupTopicEvent(List<String> topicIds, boolean followed, boolean success) {
        this.topicIds = topicIds;
        this.followed = followed;
        this.success = success;
    }
}
