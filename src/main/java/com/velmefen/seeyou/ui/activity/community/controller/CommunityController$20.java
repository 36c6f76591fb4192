/*
 * Loads one page of the collect list by passing the last publish, reply and collect times to
 * getCollectTopicList. It posts the items in a CollectTopicListEvent, and no cache is read or
 * written on either path.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.CollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取收藏列表
 */
class CommunityController$20 extends HttpRunnable {
    final CommunityController controller;
    final String lastReplyTime;
    final boolean isLoadMore;
    final String lastCollectTime;
    final String lastPublishTime;

    /**
     * Argument order is lastPublishTime, lastReplyTime, lastCollectTime, isLoadMore; the three
     * Strings are easy to swap without a compile error.
     */
    CommunityController$20(CommunityController communityController, String lastPublishTime, String lastReplyTime, String lastCollectTime, boolean isLoadMore) {
        this.controller = communityController;
        this.lastPublishTime = lastPublishTime;
        this.lastReplyTime = lastReplyTime;
        this.lastCollectTime = lastCollectTime;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public void run() {
        // The list is created before the call, so both paths post a non-null list.
        List<CollectDynamicModel> collects = new ArrayList();
        HttpResult<List<CollectDynamicModel>> hResult = controller.httpManager.getCollectTopicList(getHttpHelper(), this.lastPublishTime, this.lastReplyTime, this.lastCollectTime);
        if (hResult == null || !hResult.isSuccess()) {
            // On failure the event carries the failed result and the still-empty list.
            EventBus.getDefault().post(new CollectTopicListEvent(hResult, collects, this.isLoadMore));
            return;
        }
        // A successful call with a null body posts an empty list rather than null.
        if (hResult.getResult() != null) {
            collects.addAll(hResult.getResult());
        }
        // isLoadMore is handed back unchanged, so the listener can tell a refresh from a later
        // page.
        EventBus.getDefault().post(new CollectTopicListEvent(hResult, collects, this.isLoadMore));
    }
}
