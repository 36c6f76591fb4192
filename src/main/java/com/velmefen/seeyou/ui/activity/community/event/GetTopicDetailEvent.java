/*
 * Carries the result of loading a topic's detail page, or the news that the topic is gone. The
 * two-argument constructor covers the deleted case. The seven-argument one covers a normal answer
 * with the detail, the circle, the topic id and the floor or reply to jump to.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;

/**
 * 帖子详情：deleted 为 true 时帖子已被删除(服务器返回 13000404)
 */
public class GetTopicDetailEvent {
    public boolean success;
    public boolean deleted;
    public TopicDetailModel detail;
    private BlockModel block;
    public int topicId;
    public long requestTime;
    /** 打开时要跳到的楼层和回复，0 为不跳 */
    public int floor;
    public int reviewId;

    /**
     * Leaves success false, detail and block null, and topicId, floor and reviewId at 0.
     */
    public GetTopicDetailEvent(long requestTime, boolean deleted) {
        this.requestTime = requestTime;
        this.deleted = deleted;
    }

    public GetTopicDetailEvent(boolean success, TopicDetailModel detail, BlockModel block, int topicId,
                               long requestTime, int reviewId, int floor) {
        this.success = success;
        this.detail = detail;
        this.block = block;
        this.topicId = topicId;
        this.requestTime = requestTime;
        this.reviewId = reviewId;
        this.floor = floor;
    }

    public BlockModel getBlock() {
        return block;
    }
}
