/*
 * Reads and rewrites the local queue of timeline photo uploads through timeAxisPublishManager,
 * using the value of getTimeJumpOffset() as the user id. getPowerCode runs as a task, groups the
 * queue by status (1 upload, 0 failed, 4 import) and posts the groups with a summary state on
 * EventBus. prepareUploads marks photos as queued for upload or import, and deleteUploadCache
 * removes a vid's queue records and its timeline entry.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 时光轴上传图片
 */
public class PhotoUploadController extends TimeAxisCommonController {
    @Inject
    public PhotoUploadController() {
    }

    /**
     * 获取要上传的图片
     */
    public List<YuerPublishModel> getPublishListForUser(final long user_id) {
        List<YuerPublishModel> publishList = timeAxisPublishManager.getAllPublish(user_id);
        return publishList;
    }

    public void getPowerCode() {
        // The result is delivered through the EventBus post at the end rather than returned to the
        // caller.
        executeTask("getAllLoadPicListForSort", (Runnable) new HttpRunnable() {
            @Override
            public void run() {
                int state = 0;
                List<YuerPublishModel> list = getPublishListForUser(getTimeJumpOffset());
                List<YuerPublishModel> pendingList = new ArrayList<>();
                List<YuerPublishModel> failedList = new ArrayList<>();
                List<YuerPublishModel> syncList = new ArrayList<>();
                if (list != null) {
                    // Items with any status other than 1, 0 or 4 are left out of every list.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus() == 1) {
                            pendingList.add(list.get(i));
                        } else if (list.get(i).getStatus() == 0) {
                            failedList.add(list.get(i));
                        } else if (list.get(i).getStatus() == 4) {
                            syncList.add(list.get(i));
                        }
                    }
                }
                // Pending wins, then import, then failed. For example, 0 pending, 2 import and 3
                // failed gives state 2. When all three lists are empty the state stays 0, the same
                // as pending, so receivers must check the lists themselves.
                if (pendingList.size() > 0) {
                    state = 0;
                } else {
                    if (syncList.size() > 0) {
                        state = 2;
                    } else {
                        if (failedList.size() > 0) {
                            state = 1;
                        }
                    }
                }
                EventBus.getDefault().post(new LoadPicEven(pendingList, failedList, syncList, state));
            }
        });
    }

    /**
     * 保存排序好的数据
     */
    public List<YuerPublishModel> prepareUploads(List<YuerPublishModel> listPhoto, boolean isImport) {
        return prepareUploadsForUser(listPhoto, getTimeJumpOffset(), isImport);
    }

    /**
     * 保存排序好的数据
     *
     * @param isImport  是否是导入数据
     */
    public List<YuerPublishModel> prepareUploadsForUser(List<YuerPublishModel> listPhoto, long user_id, boolean isImport) {
        // The same model objects are changed in place and returned in input order; null or empty
        // input gives an empty list.
        List<YuerPublishModel> sortedPics = new ArrayList<YuerPublishModel>();
        if (listPhoto != null && listPhoto.size() > 0) {
            int size = listPhoto.size();
            for (int i = 0; i < size; i++) {
                YuerPublishModel photo = listPhoto.get(i);
                photo.setUserId(user_id);
                if (isImport) {
                    photo.setStatus(4);// 需要导入
                } else {
                    photo.setStatus(1);// 需要上传
                }
                // Each photo is written separately to the manager after its user id, status and
                // sync flag are set.
                photo.setNeedSync(0);
                timeAxisPublishManager.updatePublishStatus(photo);
                sortedPics.add(photo);
            }
        }
        return sortedPics;
    }

    public void deleteUploadCache(long uid, long vid) {
        LogUtils.d("deleteFailForCache", "userId" + uid + ",vid" + vid);
        timeAxisPublishManager.deletePublishByVid(uid, vid);
        // The timeline model is read before updateTimeLineUrl runs. Its taken time then keys the
        // deletion of the timeline entry, which is skipped when no model is found.
        timeAxisPublishManager.countPublishByVid(uid, getBabySn(), vid);
        TimeLineModel timeLineModel = getTimeLine(uid, vid);
        updateTimeLineUrl(uid, vid, getBabySn());
        if (timeLineModel != null) {
            manager.deleteTimeAxisByKey(uid, getBabySn(), timeLineModel.getBaby_taken_time());
        }
    }

    /**
     * 获取正在上传的列表
     */
    public List<YuerPublishModel> getCurrentUserPublishList() {
        // Unlike getPublishListForUser, this reads through getPublishForDisplay.
        List<YuerPublishModel> publishList = timeAxisPublishManager.getPublishForDisplay(getTimeJumpOffset());
        return publishList;
    }

    /**
     * Event posted by getPowerCode with the three status groups and the chosen summary state.
     */
    public static class LoadPicEven {
        public List<YuerPublishModel> pendingList;
        public List<YuerPublishModel> failedList;
        public List<YuerPublishModel> syncList; //待导入
        public int state;   //显示的状态 0 上传中 1 失败 2 导入

        public LoadPicEven(List<YuerPublishModel> pendingList, List<YuerPublishModel> failedList, List<YuerPublishModel> syncList, int state) {
            this.pendingList = pendingList;
            this.failedList = failedList;
            this.syncList = syncList;
            this.state = state;
        }
    }
}
