/*
 * Reports a vote: the success flag, the topic voted in, and the result model to show, all set once
 * by the constructor.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;

/**
 * 投票的结果
 */
public class PostVoteResultEvent {
    public boolean success;
    public int topicId;
    public VoteResultModel voteResult;

    public PostVoteResultEvent(boolean success, int topicId, VoteResultModel voteResult) {
        this.success = success;
        this.topicId = topicId;
        this.voteResult = voteResult;
    }
}
