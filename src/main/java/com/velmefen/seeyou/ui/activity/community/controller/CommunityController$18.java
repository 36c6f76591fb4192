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
    final int val$blockId;
    final int val$pageIndex;
    final int val$tabType;

    /**
     * Argument order is blockId, pageIndex, tabType. tabType is not sent to the server, only
     * handed back in the event.
     */
    CommunityController$18(CommunityController communityController, int i, int i2, int i3) {
        this.controller = communityController;
        this.val$blockId = i;
        this.val$pageIndex = i2;
        this.val$tabType = i3;
    }

    @Override
    public void run() {
        HttpResult<RankAllModel> hResult = controller.httpManager.loadRankAll(getHttpHelper(), this.val$blockId, this.val$pageIndex);
        // A null or failed result still produces an event, with a null model, so listeners must
        // null-check it.
        if (hResult == null || !hResult.isSuccess()) {
            EventBus.getDefault().post(new LoadRankAllModelEvent(hResult, null, this.val$tabType));
            return;
        }
        RankAllModel rankModel = hResult.getResult();
        EventBus.getDefault().post(new LoadRankAllModelEvent(hResult, rankModel, this.val$tabType));
    }
}
