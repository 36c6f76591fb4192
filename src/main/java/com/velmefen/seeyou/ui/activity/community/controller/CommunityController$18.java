/*
 * Fetches one page of ranking data for a block and posts it in a LoadRankAllModelEvent. The event
 * is tagged with tabType, which this task only passes through.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.LoadRankAllModelEvent;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 加载排行榜数据
 */
class CommunityController$18 extends HttpRunnable {
    final CommunityController controller;
    final int blockId;
    final int pageIndex;
    final int tabType;

    CommunityController$18(CommunityController communityController, int blockId, int pageIndex, int tabType) {
        this.controller = communityController;
        this.blockId = blockId;
        this.pageIndex = pageIndex;
        this.tabType = tabType;
    }

    @Override
    public void run() {
        HttpResult<RankAllModel> hResult = controller.httpManager.loadRankAll(getHttpHelper(), this.blockId, this.pageIndex);
        // A null or failed result posts the event with a null model, so subscribers must check the
        // result before using any model.
        if (hResult == null || !hResult.isSuccess()) {
            EventBus.getDefault().post(new LoadRankAllModelEvent(hResult, null, this.tabType));
            return;
        }
        RankAllModel rankModel = hResult.getResult();
        // getResult() is forwarded without a null check, so even a successful event can carry a
        // null model.
        EventBus.getDefault().post(new LoadRankAllModelEvent(hResult, rankModel, this.tabType));
    }
}
