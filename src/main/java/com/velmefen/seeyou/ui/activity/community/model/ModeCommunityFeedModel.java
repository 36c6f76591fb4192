/*
 * Holds one feed entry: either a topic with its circle, publisher and images, or, when
 * isRecommendInfo is set, a block of recommended circles with its display config. Through
 * IFeedsModel it supplies the id and history type that reading records are matched on.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子流中的一条：一个帖子，或者(isRecommendInfo 时)插在帖子中间的"推荐的圈子"
 */
public class ModeCommunityFeedModel implements Serializable, IFeedsModel {
    private static final long serialVersionUID = -2716012876054893421L;

    public int id;
    public int forum_id;
    public String title;
    public List<String> images = new ArrayList<String>();
    /** 所在圈子 */
    public String circle_name;
    public String circle_icon;
    public TopicUserModel publisher;
    /** 有值时点击按它的协议打开(如专题) */
    public String redirect_url;
    public int total_review;
    public String updated_date;

    /** 已读 */
    public boolean hasRead;
    /** 所在圈子已加入 */
    public boolean hasAddedCircle;

    /** 这一条是"推荐的圈子" */
    public boolean isRecommendInfo;
    /**
     * Unlike images, this has no default list, so it stays null until set. It is meant for
     * recommendation entries only.
     */
    public List<BlockModel> recommendForums;
    public RecForumConfig mRecForumConfig;

    @Override
    public int getTopicId() {
        return id;
    }

    @Override
    public int getType() {
        // The special-topic type is chosen only when redirect_url is non-empty and
        // CommunityController.isSpecialTopicUrl accepts it. A null or empty URL, or a URL it
        // rejects, gives TOPIC. So an entry without a redirect records 1, and one with a
        // special-topic URL records 2.
        if (redirect_url != null && redirect_url.length() > 0 && CommunityController.isSpecialTopicUrl(redirect_url)) {
            return FeedsReadingHistoryDO.HistoryType.SPECAIL_TOPIC.value();
        }
        return FeedsReadingHistoryDO.HistoryType.TOPIC.value();
    }

    @Override
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
