/*
 * Background task that fetches one page of followed topics and posts a GetMyFollowupTopicEvent
 * with a success flag, the topics and the page number.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.GetMyFollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 取我关注的帖子的一页；失败时列表为空
 */
class CommunityController$37 extends HttpRunnable {
    final CommunityController controller;
    final int page;

    CommunityController$37(CommunityController controller, int page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public void run() {
        List<MyFollowupTopicModel> list = new ArrayList<MyFollowupTopicModel>();
        HttpResult<LingganDataWrapper<MyFollowupTopicModel[]>> result = this.controller.httpManager.getMyFollowupTopics(getHttpHelper(), this.page);
        // Success needs both the HTTP result and the wrapped server status; a success with null
        // data posts true with an empty list.
        boolean success = result.isSuccess() && result.getResult() != null && result.getResult().isSuccess();
        if (success && result.getResult().data != null) {
            // Arrays.asList only wraps the array and addAll copies it into the ArrayList, so the
            // posted list can be changed.
            list.addAll(Arrays.asList(result.getResult().data));
        }
        EventBus.getDefault().post(new GetMyFollowupTopicEvent(success, list, this.page));
    }
}
