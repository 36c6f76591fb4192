/*
 * Fetches the community home tab categories over HTTP, reports the outcome as a
 * GetTabCategoryEvent on EventBus, and computes flat list positions for category groups. The
 * singleton owns one CommunityHttpManager. loadHomeData hands the request to runCommunityTask and
 * posts success plus the data, which is null on any failure. countForumsBefore works on a
 * TabCategoryHomeModel the caller already holds.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseController;
import com.velmefen.seeyou.ui.activity.community.event.GetTabCategoryEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TabCategoryController extends CommunityBaseController {

    private static TabCategoryController instance;
    CommunityHttpManager httpManager = new CommunityHttpManager(BeanManager.getUtilSaver().getContext());

    private TabCategoryController() {
    }

    /**
     * Creates the single instance lazily with double-checked locking, so the first call builds the
     * HTTP manager from the context in BeanManager's util saver.
     */
    public static TabCategoryController getInstance() {
        if (instance == null) {
            synchronized (TabCategoryController.class) {
                if (instance == null) {
                    instance = new TabCategoryController();
                }
            }
        }
        return instance;
    }

    /**
     * 加载社区首页数据
     */
    public void loadHomeData() {
        runCommunityTask("get-tab-category-home-data", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<TabCategoryHomeModel>> result = httpManager.getTabCategoryHomeData(getHttpHelper());
                boolean isSuccess = false;
                TabCategoryHomeModel data = null;
                // Success needs a non-null result, a non-null wrapper and isSuccess. If any check
                // fails, the event is still posted with false and null data, so subscribers must
                // handle both cases.
                if (result != null && result.getResult() != null && result.getResult().isSuccess()) {
                    isSuccess = true;
                    data = result.getResult().data;
                }
                EventBus.getDefault().post(new GetTabCategoryEvent(isSuccess, data));


            }
        });
    }


    /**
     * 数指定指定group指定前面所有分组下的板块数量总和，即为位置index
     *
     * @param data
     * @param groupPosition
     * @return
     */
    public int countForumsBefore(TabCategoryHomeModel data, int groupPosition) {
        // Returns -1 for null or empty data or a groupPosition outside 0..categories.size()-1.
        // Otherwise it sums the forum counts of the earlier groups, counting a null forums list as
        // zero. Example: groups with 3, null and 5 forums and groupPosition 2 give 3 + 0 = 3,
        // while groupPosition 0 gives 0.
        if (data != null && !data.isEmpty() && groupPosition >= 0 && groupPosition < data.categories.size()) {
            int count = 0;
            //依次累计group的forums数
            for (int i = 0; i <= groupPosition - 1; i++) {
                List<BlockModel> forums = data.categories.get(i).forums;
                if (forums != null) {
                    count += forums.size();
                }
            }
            return count;
        }
        return -1;
    }
}
