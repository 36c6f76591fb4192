/*
 * Orders topics by published_date text, earliest first, treating a null date as empty.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.util.Comparator;

/**
 * 按发布时间从早到晚；没有发布时间的排在前面
 */
class CommunityController$35 implements Comparator<TopicModel> {
    final CommunityController controller;

    CommunityController$35(CommunityController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(TopicModel lhs, TopicModel rhs) {
        String left = lhs.published_date == null ? "" : lhs.published_date;
        String right = rhs.published_date == null ? "" : rhs.published_date;
        // Plain text order, which matches time order only for a fixed-width date format; a null or
        // empty date sorts before any non-empty one.
        return left.compareTo(right);
    }
}
