package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class CanEatController$4 extends HttpRunnable {
    final CanEatController controller;
    final int f_catdId;

    CanEatController$4(CanEatController controller, int categoryId) {
        super();
        this.controller = controller;
        this.f_catdId = categoryId;
    }

    @Override
    public void run() {
        // Posted as LOAD_TYPE_LOCAL (3), the same tag as a network category load, so receivers
        // cannot tell the two apart.
        List<CanEatCategoryListDo> retList = this.controller.manager.loadCanEatList(this.f_catdId);
        EventBus.getDefault().post(new CanEatController.CanEatListEvent(retList, 3));
    }
}
