/*
 * Same flow as the ranking loader, but it calls loadBangbangAll and posts a
 * LoadBangbangAllModelEvent tagged with the tabType it was given.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.LoadBangbangAllModelEvent;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 加载棒棒榜数据
 */
class CommunityController$19 extends HttpRunnable {
    final CommunityController controller;
    final int blockId;
    final int pageIndex;
    final int tabType;

    CommunityController$19(CommunityController communityController, int blockId, int pageIndex, int tabType) {
        this.controller = communityController;
        this.blockId = blockId;
        this.pageIndex = pageIndex;
        this.tabType = tabType;
    }

    @Override
    public void run() {
        HttpResult<RankAllModel> hResult = controller.httpManager.loadBangbangAll(getHttpHelper(), this.blockId, this.pageIndex);
        // On a null or failed result the event still goes out, with hResult as received and no
        // model.
        if (hResult == null || !hResult.isSuccess()) {
            EventBus.getDefault().post(new LoadBangbangAllModelEvent(hResult, null, this.tabType));
            return;
        }
        RankAllModel rankModel = hResult.getResult();
        // The model comes straight from getResult() with no null check, so listeners should guard
        // against null even when isSuccess() is true.
        EventBus.getDefault().post(new LoadBangbangAllModelEvent(hResult, rankModel, this.tabType));
    }
}
