/*
 * Exposes an item's topic id and reading-history type for matching against stored reading records,
 * and a setter to flag the item as read.
 */
package com.velmefen.seeyou.ui.activity.community.model;

/**
 * 首页帖子流中的一条，可按阅读历史标记已读
 */
public interface IFeedsModel {

    int getTopicId();

    /**
     * 阅读历史类型，见 FeedsReadingHistoryDO.HistoryType
     */
    int getType();

    void setHasRead(boolean hasRead);
}
