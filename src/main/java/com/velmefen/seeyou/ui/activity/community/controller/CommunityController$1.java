/*
 * Fetches one block's detail through the controller's httpManager and posts a GetBlockDetailEvent
 * on the default EventBus that carries the raw HttpResult.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.GetBlockDetailEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

class CommunityController$1 extends HttpRunnable {
    final CommunityController controller;
    final int blockId;

    CommunityController$1(CommunityController controller, int blockId) {
        this.controller = controller;
        this.blockId = blockId;
    }

    @Override
    public void run() {
        HttpResult result = this.controller.httpManager.getBlockDetail(getHttpHelper(), this.blockId);
        if (result.isSuccess()) {
            BlockDetailModel blockDetailModel = (BlockDetailModel) result.getResult();
            blockDetailModel.check();
            EventBus.getDefault().post(new GetBlockDetailEvent(result, blockDetailModel));
            return;
        }
        // A failed request posts the same event with a null model, so subscribers must test the
        // model for null before using it.
        EventBus.getDefault().post(new GetBlockDetailEvent(result, null));
    }
}
