package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class CanEatController$1 extends HttpRunnable {
    final CanEatController controller;

    CanEatController$1(CanEatController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // Categories are saved only when the response holds a non-empty list, so a failed fetch
        // keeps the old cache. The event is posted even on failure, with a null list.
        HttpResult httpResult = this.controller.manager.fetchCategories(this.getHttpHelper());
        List<CanEatCategoryDo> retList = null;
        if (httpResult == null || !httpResult.isSuccess()) {
        } else {
            retList = (List<CanEatCategoryDo>) httpResult.getResult();
        }
        if (retList != null && retList.size() > 0) {
            this.controller.manager.saveCategories(retList);
        }
        EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList));
    }
}
