/*
 * Background task that fetches one page of received likes by cursor, converts it with
 * convertPraiseList and posts a GetMyPraiseDataEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.seeyou.ui.activity.community.event.GetMyPraiseDataEvent;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseRemixModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 取我收到的赞的一页；cursor 不为空时是加载更多
 */
class CommunityController$38 extends HttpRunnable {
    final CommunityController controller;
    final String cursor;

    CommunityController$38(CommunityController controller, String cursor) {
        this.controller = controller;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        HttpResult<LingganDataWrapper<MyPraiseRemixModel>> result = this.controller.httpManager.getMyPraiseList(getHttpHelper(), this.cursor);
        // Both the transport and the wrapped server status must succeed; otherwise null data is
        // passed to convertPraiseList.
        boolean success = result.isSuccess() && result.getResult() != null && result.getResult().isSuccess();
        List<MyPraiseModel> list = this.controller.convertPraiseList(success ? result.getResult().data : null);
        // The load-more flag comes from the request's cursor, not the answer: any non-empty cursor
        // marks the page as more.
        EventBus.getDefault().post(new GetMyPraiseDataEvent(success, list, !StringUtils.isEmpty(this.cursor)));
    }
}
