package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 加载圈子的一页帖子。cursor 为上一页最后一个帖子的排序值，第一页为空。成功与否都发出
 * GetBlockTopicListEvent，第一页算作刷新
 */
class CommunityController$7 extends HttpRunnable {
    final CommunityController controller;
    final String val$blockId;
    final String val$orderBy;
    final String val$filterBy;
    final int val$size;
    final String val$cursor;
    final int val$loadAfter;
    final boolean val$isLoadMore;
    final boolean val$fromCache;
    final long val$requestTime;

    /**
     * Argument order is blockId, orderBy, filterBy, size, cursor, loadAfter, isLoadMore, fromCache,
     * requestTime.
     */
    CommunityController$7(CommunityController controller, String blockId, String orderBy, String filterBy, int size,
                          String cursor, int loadAfter, boolean isLoadMore, boolean fromCache, long requestTime) {
        this.controller = controller;
        this.val$blockId = blockId;
        this.val$orderBy = orderBy;
        this.val$filterBy = filterBy;
        this.val$size = size;
        this.val$cursor = cursor;
        this.val$loadAfter = loadAfter;
        this.val$isLoadMore = isLoadMore;
        this.val$fromCache = fromCache;
        this.val$requestTime = requestTime;
    }

    @Override
    public void run() {
        HttpResult<List<TopicModel>> result = this.controller.httpManager.getBlockTopicList(getHttpHelper(), this.val$blockId,
                this.val$cursor, this.val$size, this.val$orderBy, this.val$filterBy);
        EventBus.getDefault().post(new GetBlockTopicListEvent(result, this.val$blockId, result.getResult(), this.val$isLoadMore,
                !this.val$isLoadMore, this.val$orderBy, this.val$filterBy, this.val$requestTime));
    }
}
