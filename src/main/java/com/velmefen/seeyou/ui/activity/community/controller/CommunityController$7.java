/*
 * Requests one page of a circle's topics with the given cursor, page size, sort and filter. It
 * posts a GetBlockTopicListEvent for every request, successful or not. The event echoes blockId,
 * orderBy, filterBy and requestTime, so a subscriber can match the answer to the list state it
 * asked for.
 */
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
    final String blockId;
    final String orderBy;
    final String filterBy;
    final int size;
    final String cursor;
    final int loadAfter;
    final boolean isLoadMore;
    final boolean fromCache;
    final long requestTime;

    /**
     * Argument order is blockId, orderBy, filterBy, size, cursor, loadAfter, isLoadMore, fromCache,
     * requestTime.
     */
    CommunityController$7(CommunityController controller, String blockId, String orderBy, String filterBy, int size,
                          String cursor, int loadAfter, boolean isLoadMore, boolean fromCache, long requestTime) {
        this.controller = controller;
        this.blockId = blockId;
        this.orderBy = orderBy;
        this.filterBy = filterBy;
        this.size = size;
        this.cursor = cursor;
        this.loadAfter = loadAfter;
        this.isLoadMore = isLoadMore;
        this.fromCache = fromCache;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        // The server call takes its arguments in a different order from the constructor: blockId,
        // cursor, size, orderBy, filterBy.
        HttpResult<List<TopicModel>> result = this.controller.httpManager.getBlockTopicList(getHttpHelper(), this.blockId,
                this.cursor, this.size, this.orderBy, this.filterBy);
        // isRefresh is passed as the negation of isLoadMore, so any request that is not load-more
        // is reported as a refresh. The topics are read from the same result object.
        EventBus.getDefault().post(new GetBlockTopicListEvent(result, this.blockId, result.getResult(), this.isLoadMore,
                !this.isLoadMore, this.orderBy, this.filterBy, this.requestTime));
    }
}
