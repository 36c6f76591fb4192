package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.CanEatDetailDO;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

class CanEatController$5 extends HttpRunnable {
    final CanEatController controller;
    final int f_id;

    CanEatController$5(CanEatController controller, int id) {
        super();
        this.controller = controller;
        this.f_id = id;
    }

    @Override
    public void run() {
        // The id is returned in the event's categoryId field. detail is null when the request
        // fails, and the event is tagged LOAD_TYPE_DETAIL (4) either way.
        HttpResult httpResult = this.controller.manager.fetchCanEatDetail(this.getHttpHelper(), this.f_id);
        CanEatDetailDO ceddo = null;
        if (httpResult != null && httpResult.isSuccess()) {
            ceddo = (CanEatDetailDO) httpResult.getResult();
        }
        EventBus.getDefault().post(new CanEatController.CanEatDetailEvent(this.f_id, ceddo, 4));
    }
}
