/*
 * Stores one recommendation for a topic as a table row, with the whole TopicRecommendModel kept as
 * fastjson text.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Table;

/**
 * 本地缓存的一条帖子推荐：saveId 为所在帖子的 id，topicId 为被推荐帖子(或商品)的 id
 */
@Table(name = "TopicDetailRecommendDO")
public class TopicDetailRecommendDO extends BaseDO {
    private static final long serialVersionUID = -1862210874402211930L;

    public long userId;
    public String saveId;
    public String topicId;
    /** 推荐的 JSON 文本 */
    public String recommendJSONString;

    public TopicDetailRecommendDO() {
    }

    /**
     * topicId is taken from model.id, and the full model is serialized with fastjson, so restoring
     * it later needs no other columns.
     */
    public TopicDetailRecommendDO(TopicRecommendModel model, long userId, String saveId) {
        this.userId = userId;
        this.saveId = saveId;
        this.topicId = model.id;
        this.recommendJSONString = JSON.toJSONString(model);
    }

    public TopicRecommendModel getTopicRecommendModel() {
        // Null text gives null. Otherwise it parses a new TopicRecommendModel from the text, so
        // each call returns a fresh object whose fields were round-tripped through JSON.
        if (recommendJSONString == null) {
            return null;
        }
        return JSON.parseObject(recommendJSONString, TopicRecommendModel.class);
    }
}
