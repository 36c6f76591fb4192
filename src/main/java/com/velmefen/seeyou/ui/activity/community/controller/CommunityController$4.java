/*
 * Background task that supplies the hot circle home model and posts it as GetCommunityHomeEvent.
 * loadCache builds cached data from two separate stores, the joined circles and the recommended
 * circles. The server is asked when forced or when that cache is empty, and a successful answer
 * refreshes both stores.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.GetCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;

import de.greenrobot.event.EventBus;

/**
 * 加载社区首页(热门圈子)：forceRefresh 时从服务器取，成功后存下已加入和推荐的圈子；
 * 不强制刷新、请求失败或拿到空数据时用缓存。事件里的 homeModel 从不为 null
 */
class CommunityController$4 extends HttpRunnable {
    final CommunityController controller;
    final boolean loadAd;
    final boolean forceRefresh;
    final Context context;

    CommunityController$4(CommunityController controller, boolean loadAd, boolean forceRefresh, Context context) {
        this.controller = controller;
        this.loadAd = loadAd;
        this.forceRefresh = forceRefresh;
        this.context = context;
    }

    @Override
    public void run() {
        CommunityHomeModel homeModel = null;
        if (!this.forceRefresh) {
            homeModel = loadCache();
        }
        // Example: forceRefresh false with an empty cache still goes to the server; forceRefresh
        // true always does.
        if (homeModel == null || homeModel.isEmpty()) {
            HttpResult<CommunityHomeModel> result = this.controller.httpManager.getCommunityHome(getHttpHelper());
            // A successful answer is used even when empty, and its lists overwrite both stores.
            if (result.isSuccess() && result.getResult() != null) {
                homeModel = result.getResult();
                CommunityCacheManager.getInstance().saveCommunityHome(this.context, homeModel.community_forums);
                CommunityCacheManager.getInstance().saveRecommendBlocks(this.context, homeModel.recommend_forums);
            } else {
                homeModel = loadCache();
            }
        }
        EventBus.getDefault().post(new GetCommunityHomeEvent(homeModel, this.loadAd));
    }

    /**
     * Always returns a new model, so the posted model is never null; its lists are whatever the
     * cache manager returns.
     */
    private CommunityHomeModel loadCache() {
        CommunityHomeModel cache = new CommunityHomeModel();
        cache.community_forums = CommunityCacheManager.getInstance().loadCommunityHome(this.context);
        cache.recommend_forums = CommunityCacheManager.getInstance().loadRecommendBlocks(this.context);
        return cache;
    }
}
