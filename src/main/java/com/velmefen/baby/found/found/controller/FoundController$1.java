package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.found.found.data.FoundHisDo;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class FoundController$1 extends HttpRunnable {
    final FoundController controller;

    FoundController$1(FoundController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // Loads all of the user's records, not only unuploaded ones, and posts them even when
        // null.
        List<FoundHisDo> retList = this.controller.manager.loadAllByUser(this.controller.accountManager.getUserId2());
        EventBus.getDefault().post(new FoundController.FoundEvent(retList));
    }
}
