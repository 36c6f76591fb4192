/*
 * Extends the reply model so a hot reply can be stored as a table row, adding the owning user and
 * the publisher and quoted reply as JSON text.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Table;

/**
 * 帖子详情的热门回复，也按帖子缓存在本地(发布者和引用存成 JSON 文本)
 */
@Table(name = "TopicDetailHotReviewDO")
public class TopicDetailHotReviewDO extends TopicCommentModel {
    private static final long serialVersionUID = -5702284530719405522L;

    /**
     * This is the table's key column. It is separate from the reply id inherited as a string.
     */
    @Id(column = "columnId")
    public int columnId;
    /** 缓存它的用户 */
    public Long userId;
    public String publisherJSONString;
    public String referencesJSONString;
}
