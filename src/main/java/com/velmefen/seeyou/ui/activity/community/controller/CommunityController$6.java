/*
 * Sends the user's new circle order to the server. It then posts a SortCircleEvent with the raw
 * HttpResult and the same list whether or not the call succeeded, so subscribers must check the
 * result themselves.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.SortCircleEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 保存我的圈子的新顺序，成功与否都发出 SortCircleEvent
 */
class CommunityController$6 extends HttpRunnable {
    final CommunityController controller;
    final List<BlockModel> orderModels;

    CommunityController$6(CommunityController controller, List<BlockModel> orderModels) {
        this.controller = controller;
        this.orderModels = orderModels;
    }

    @Override
    public void run() {
        HttpResult result = this.controller.httpManager.sortCommunityForums(getHttpHelper(), this.orderModels);
        // The list passed in is posted back unchanged, so subscribers get the order that was sent
        // next to the outcome.
        EventBus.getDefault().post(new SortCircleEvent(result, this.orderModels));
    }
}
