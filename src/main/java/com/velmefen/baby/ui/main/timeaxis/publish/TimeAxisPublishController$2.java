package com.velmefen.baby.ui.main.timeaxis.publish;

import android.os.Looper;

import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

class TimeAxisPublishController$2 extends HttpRunnable {
    final TimeAxisPublishController controller;

    TimeAxisPublishController$2(TimeAxisPublishController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        // A thread that already has a Looper makes prepare throw a RuntimeException. It is caught
        // so reused worker threads keep running.
        try {
            Looper.prepare();
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        LocalPhotoTotalModel photoTotal = controller.buildLocalPhotoTotal();
        EventBus.getDefault().post(new TimeAxisPublishController.GetPhotoListEvent(photoTotal));
    }
}
