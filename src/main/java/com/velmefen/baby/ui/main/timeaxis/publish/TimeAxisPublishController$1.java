package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

class TimeAxisPublishController$1 extends HttpRunnable {
    final TimeAxisPublishController controller;

    final boolean forceSave;

    TimeAxisPublishController$1(TimeAxisPublishController controller, boolean forceSave) {
        super();
        this.controller = controller;
        this.forceSave = forceSave;
    }

    /**
     * The order matters: latestPhotoTime is reset before building, so the events report only this
     * batch. The selection is read before cleanSearch clears it.
     */
    @Override
    public void run() {
        controller.latestPhotoTime = 0;
        long babyId = controller.getTimeJumpOffset();
        String currBabySn = controller.getBabySn();
        String currBabyName = controller.getBabyNickname();
        List<YuerPublishModel> uploadInfoList = TimeAxisPublishController.buildPublishModelsFor(controller, controller.getPhotos(), babyId, currBabySn, currBabyName, forceSave);
        controller.countPublishing(uploadInfoList);
        controller.cleanSearch();
        List<TimeLineModel> timeLineModels = controller.toTimeLineModels(uploadInfoList, controller.getIdentityId(), controller.getIdentityName());
        //保存时间线数据
        controller.manager.updateTimeLines(timeLineModels);
        // Stored rows are marked and sent along only when no publish is running.
        if (!controller.isPublishInProgress()) {
            List<YuerPublishModel> dbList = controller.markPublishList(forceSave);
            if (dbList != null && dbList.size() > 0) {
                uploadInfoList.addAll(dbList);
            }
        }
        controller.uploadPublishList(uploadInfoList, forceSave);
        BabyTimeJumpDispatcher.getInstance().onJumpFinished();
        // Both events carry the newest photo time of the batch, or 0 if no photo was selected.
        EventBus.getDefault().post(new TimeAxisPublishController.PublishingEvent(uploadInfoList, controller.latestPhotoTime, forceSave));
        EventBus.getDefault().post(new TimeAxisPublishController.SaveListEvent(forceSave, controller.latestPhotoTime));
    }
}
