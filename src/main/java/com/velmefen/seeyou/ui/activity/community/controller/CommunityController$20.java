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
    final String val$cursor;
    final boolean val$isRefresh;
    final String val$topicType;
    final String val$userId;

    CommunityController$20(CommunityController communityController, String str, String str2, String str3, boolean z) {
        this.controller = communityController;
        this.val$userId = str;
        this.val$cursor = str2;
        this.val$topicType = str3;
        this.val$isRefresh = z;
    }

    @Override
    public void run() {
        // The list is never null, so listeners get an empty list on failure instead of null.
        List<CollectDynamicModel> arrayList = new ArrayList();
        HttpResult<List<CollectDynamicModel>> hResult = controller.httpManager.getCollectTopicList(getHttpHelper(), this.val$userId, this.val$cursor, this.val$topicType);
        if (hResult == null || !hResult.isSuccess()) {
            EventBus.getDefault().post(new CollectTopicListEvent(hResult, arrayList, this.val$isRefresh));
            return;
        }
        // A successful response with a null body also yields an empty list.
        if (hResult.getResult() != null) {
            arrayList.addAll(hResult.getResult());
        }
        // isRefresh is handed back unchanged, so the listener can tell a refresh from a later
        // page.
        EventBus.getDefault().post(new CollectTopicListEvent(hResult, arrayList, this.val$isRefresh));
    }
}
