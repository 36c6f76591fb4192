/*
 * Tracks which feed topics the user has read, keyed by topic id and type, in a store wrapped by
 * FeedsReadingHistoryManager. Saving a read and purging entries older than 15 days both run as
 * background tasks, while markReadState queries the store on the calling thread and flags a list
 * of feed models. The class also shows a bottom menu whose single entry jumps to the hospital
 * settings.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.FeedsReadingHistoryManager;
import com.velmefen.seeyou.ui.activity.community.model.FeedsReadingHistoryDO;
import com.velmefen.seeyou.ui.activity.community.model.IFeedsModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.task.TaskManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunityHomeController {

    private static CommunityHomeController instance;

    public static CommunityHomeController getInstance() {

        if (instance == null) {
            synchronized (CommunityHomeController.class) {
                if (instance == null) {
                    instance = new CommunityHomeController();
                }
            }
        }
        return instance;
    }

    private CommunityHomeController() {
    }

    /**
     * Built from the saved application context when the singleton is first created;
     * clearExpiredHistory, markReadState and saveReadingHistory all share this one manager.
     */
    FeedsReadingHistoryManager historyManager = new FeedsReadingHistoryManager(BeanManager.getUtilSaver().getContext());

    /**
     * 清除超过15天的论坛已读历史
     */
    public void clearExpiredHistory() {
        TaskManager.getInstance().submit("delete-invalid-feeds-reading-history", new Runnable() {
            @Override
            public void run() {
                // The current time is captured once, so every entry in a pass is compared against
                // the same moment.
                Calendar nowTime = Calendar.getInstance();
                List<FeedsReadingHistoryDO> dos = historyManager.queryAll();
                if (dos == null) {
                    return;
                }
                for (FeedsReadingHistoryDO item : dos) {
                    // An entry expires 15 calendar days after its last read time. For example, an
                    // entry read at noon on day 1 is deleted by any pass that runs after noon on
                    // day 16.
                    Calendar destTime = (Calendar)Calendar.getInstance().clone();
                    destTime.setTimeInMillis(item.getLastTime());
                    destTime.add(Calendar.DATE, 15);
                    if (nowTime.compareTo(destTime) > 0) {
                        historyManager.delete(item.topicId, item.type);
                    }
                }
            }
        });
    }

    /**
     * 根据已读历史标记列表中每条feeds的已读状态
     *
     * @param itemModels
     */
    public <T extends IFeedsModel> void markReadState(List<T> itemModels) {
        if (itemModels == null) {
            return;
        }

        // 首页数据挨个看是否已读
        List<FeedsReadingHistoryDO> readingHistories = historyManager.queryAll();
        // With no history at all, the models are left untouched rather than being set to unread.
        if (readingHistories == null || readingHistories.size() == 0) {
            return;
        }
        for (T itemModel : itemModels) {
            for (FeedsReadingHistoryDO item : readingHistories) {
                // The inner loop sets unread for each non-matching entry and sets read on the
                // first match, then stops. The final flag is therefore true exactly when some
                // history entry has the same topic id and type.
                if (itemModel.getTopicId() == item.topicId && itemModel.getType() == item.type) {
                    itemModel.setHasRead(true);
                    break;
                }
                itemModel.setHasRead(false);
            }
        }
    }

    /**
     * 保存或更新该条feeds的阅读记录
     */
    public void saveReadingHistory(final int topicId, final int type) {
        TaskManager.getInstance().submit("save-or-update-reading-history", new Runnable() {
            @Override
            public void run() {
                FeedsReadingHistoryDO newItem = new FeedsReadingHistoryDO();
                newItem.topicId = topicId;
                // Each save stamps the current time, which is the point clearExpiredHistory
                // measures the 15 days from, and records the current user id.
                newItem.userId = BeanManager.getUtilSaver().getUserId(BeanManager.getUtilSaver().getContext());
                newItem.lastTime = System.currentTimeMillis();
                newItem.type = type;
                historyManager.saveOrUpdate(newItem);
            }
        });
    }

    public void showMenu(final Activity activity){

        List<BottomMenuModel> data = new ArrayList<>();
            BottomMenuModel model1 = new BottomMenuModel();
            model1.title = activity.getResources().getString(R.string.change_hospital);
            data.add(model1);
        BottomMenuDialog bottomMenu = new BottomMenuDialog(activity,data);
        bottomMenu.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(int position, String menuTitle) {
                // Position 0 is the only menu entry, the change-hospital item built above.
                switch (position){
                    case 0:
                        CommunityEventDispatcher.getInstance().jumpToSetHospital(activity);
                        break;
                }
            }
        });
        bottomMenu.show();
    }
}
