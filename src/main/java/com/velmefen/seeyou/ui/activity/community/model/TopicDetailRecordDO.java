/*
 * Stores a user's reading state for one topic: the top reply and scroll offset, the filter and
 * order, the mode, recommendation and hot-reply display state, and the save time. isExpired uses
 * the save time to tell whether the stored state is older than a given number of seconds.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Table;

/**
 * 帖子详情的浏览记录(一个用户一个帖子一条)：离开时的位置和筛选，下次进入时恢复
 */
@Table(name = "TopicDetailRecordDO")
public class TopicDetailRecordDO extends BaseDO {
    private static final long serialVersionUID = 3013560624938221176L;

    public int topicId;
    /**
     * A boxed Long, so it can be null, unlike the primitive userId in the other records.
     */
    public Long userId;
    /** 离开时列表顶部的回复 */
    public int review_id;
    public int scrolledY;
    public String filterBy;
    public String orderBy;
    public String title;
    public int mode;
    public int recTopicNum;
    public boolean showRecommendTopics;
    public boolean hotReviewsExpanded;
    public int clickHotReviewPosition;
    public int clickHotReviewPositionFromTop;
    /** 保存时间(毫秒) */
    public long saveTime;

    /**
     * 保存后是否已超过 seconds 秒
     */
    public boolean isExpired(int seconds) {
        // The 1000L literal makes the multiply run in long, so large seconds values cannot
        // overflow int. For example, isExpired(600) with the record saved 700000 ms ago gives
        // 700000 > 600000, which is true.
        return System.currentTimeMillis() - saveTime > seconds * 1000L;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getReview_id() {
        return review_id;
    }

    public void setReview_id(int review_id) {
        this.review_id = review_id;
    }

    public int getScrolledY() {
        return scrolledY;
    }

    public void setScrolledY(int scrolledY) {
        this.scrolledY = scrolledY;
    }

    public String getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRecTopicNum() {
        return recTopicNum;
    }

    public void setRecTopicNum(int recTopicNum) {
        this.recTopicNum = recTopicNum;
    }

    public boolean isShowRecommendTopics() {
        return showRecommendTopics;
    }

    public void setShowRecommendTopics(boolean showRecommendTopics) {
        this.showRecommendTopics = showRecommendTopics;
    }

    public boolean isHotReviewsExpanded() {
        return hotReviewsExpanded;
    }

    public void setHotReviewsExpanded(boolean hotReviewsExpanded) {
        this.hotReviewsExpanded = hotReviewsExpanded;
    }

    public int getClickHotReviewPosition() {
        return clickHotReviewPosition;
    }

    public void setClickHotReviewPosition(int clickHotReviewPosition) {
        this.clickHotReviewPosition = clickHotReviewPosition;
    }

    public int getClickHotReviewPositionFromTop() {
        return clickHotReviewPositionFromTop;
    }

    public void setClickHotReviewPositionFromTop(int clickHotReviewPositionFromTop) {
        this.clickHotReviewPositionFromTop = clickHotReviewPositionFromTop;
    }


    /**
     * isExpired measures against System.currentTimeMillis, so the value passed here must use the
     * same epoch-millisecond clock.
     */
    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
