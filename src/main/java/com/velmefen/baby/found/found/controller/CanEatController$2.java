package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class CanEatController$2 extends HttpRunnable {
    final CanEatController controller;

    CanEatController$2(CanEatController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // Reads categories from local storage. The result may be null or empty and goes out in the
        // same event type as a network refresh.
        List<CanEatCategoryDo> retList = this.controller.manager.loadCategories();
        EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList));
    }
}
