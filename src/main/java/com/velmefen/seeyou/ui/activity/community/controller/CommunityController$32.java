/*
 * Background task that supplies the search home model from the local cache or the server and posts
 * it as SearchCircleHomeEvent. After a successful server fetch it stores the model and, through
 * saveSearchCircleState, the current time, mode, baby date, due date and user id. The event is
 * posted even when both sources give nothing.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.SearchCircleHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.supportlib.BeanManager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 取搜索首页：缓存仍有效(同一天、同一用户、身份和日期未变)时用缓存，否则从服务器取并存下；
 * 请求失败时退回缓存
 */
class CommunityController$32 extends HttpRunnable {
    final CommunityController controller;
    final boolean withAd;
    final Context context;
    final int mode;
    final boolean mainTab;

    /**
     * Argument order is withAd, context, mode (the user's identity), mainTab.
     */
    CommunityController$32(CommunityController controller, boolean withAd, Context context, int mode, boolean mainTab) {
        this.controller = controller;
        this.withAd = withAd;
        this.context = context;
        this.mode = mode;
        this.mainTab = mainTab;
    }

    @Override
    public void run() {
        CommunityCacheManager cacheManager = CommunityCacheManager.getInstance();
        SearchCircleHomeModel model = null;
        // The cached model is read only when isSearchCircleDataStale returns true; otherwise the
        // server is asked first.
        if (cacheManager.isSearchCircleDataStale(this.context)) {
            model = cacheManager.loadSearchCircleHome(this.context);
        }
        if (model == null) {
            // A null model from the controller is treated as a failed fetch.
            model = this.controller.getSearchCircleHome(getHttpHelper());
            if (model != null) {
                cacheManager.saveSearchCircleHome(this.context, model);
                // The state is saved only together with a fresh server model, so it records when
                // and for whom that model was fetched.
                cacheManager.saveSearchCircleState(this.context, Calendar.getInstance(), this.mode,
                        BeanManager.getUtilSaver().getBabyoutDateString(this.context),
                        BeanManager.getUtilSaver().getPregnancyYuchanTimeCalendar(this.context),
                        BeanManager.getUtilSaver().getUserId(this.context));
            } else {
                // Fallback after a failed fetch; the model may still be null, and the event is
                // posted anyway.
                model = cacheManager.loadSearchCircleHome(this.context);
            }
        }
        EventBus.getDefault().post(new SearchCircleHomeEvent(model));
    }
}
