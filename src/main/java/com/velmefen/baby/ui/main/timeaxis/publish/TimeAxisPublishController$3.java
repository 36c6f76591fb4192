package com.velmefen.baby.ui.main.timeaxis.publish;

import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

class TimeAxisPublishController$3 extends HttpRunnable {
    final TimeAxisPublishController controller;

    final long babyId;

    TimeAxisPublishController$3(TimeAxisPublishController controller, long babyId) {
        super();
        this.controller = controller;
        this.babyId = babyId;
    }

    @Override
    public void run() {
        // Posts the grouped photos of the chosen bucket. Unlike the full scan, this never replaces
        // the stored section map.
        LocalPhotoTotalModel photoTotal = controller.buildLocalPhotoTotalByBaby(babyId);
        EventBus.getDefault().post(new TimeAxisPublishController.GetPhotoListEvent(photoTotal));
    }
}
