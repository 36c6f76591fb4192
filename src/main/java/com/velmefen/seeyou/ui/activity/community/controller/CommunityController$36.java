/*
 * Orders topics by ordianl, highest value first.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.util.Comparator;

/**
 * 按置顶排序值从大到小
 */
class CommunityController$36 implements Comparator<TopicModel> {
    final CommunityController controller;

    CommunityController$36(CommunityController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(TopicModel lhs, TopicModel rhs) {
        // Returns -1 when lhs has the larger value, so 5 comes before 3, and 0 for equal values so
        // ties keep their order in a stable sort.
        return rhs.ordianl < lhs.ordianl ? -1 : (rhs.ordianl == lhs.ordianl ? 0 : 1);
    }
}
