package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.GetMoreModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetNewModeCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;

import de.greenrobot.event.EventBus;

/**
 * 加载帖子流首页。不强制刷新时先给缓存(事件的 httpResult 为 null)，没有缓存才请求。
 * direction 为 "next" 时是加载更早的一页，结果发到 GetMoreModeCommunityHomeEvent(失败时 model 为 null)；
 * 其余为下拉刷新，结果发到 GetNewModeCommunityHomeEvent
 */
class CommunityController$33 extends HttpRunnable {
    final CommunityController controller;
    final String val$last;
    final String val$direction;
    final boolean val$loadAd;
    final boolean val$force;
    final Context val$context;

    /**
     * Argument order is last (update date of the topic at the edge), direction, loadAd, force,
     * context.
     */
    CommunityController$33(CommunityController controller, String last, String direction, boolean loadAd, boolean force,
                           Context context) {
        this.controller = controller;
        this.val$last = last;
        this.val$direction = direction;
        this.val$loadAd = loadAd;
        this.val$force = force;
        this.val$context = context;
    }

    @Override
    public void run() {
        if (!this.val$force) {
            ModeCommunityHomeModel cache = CommunityCacheManager.getInstance().loadCommunityHomeCache(this.val$context);
            if (cache != null && !cache.isEmpty()) {
                EventBus.getDefault().post(new GetNewModeCommunityHomeEvent(null, cache, this.val$loadAd));
                return;
            }
        }
        HttpResult<ModeCommunityHomeModel> result = this.controller.httpManager.getModeCommunityHome(getHttpHelper(),
                this.val$last, this.val$direction);
        ModeCommunityHomeModel model = result.isSuccess() ? result.getResult() : null;
        if ("next".equals(this.val$direction)) {
            EventBus.getDefault().post(new GetMoreModeCommunityHomeEvent(model));
        } else {
            EventBus.getDefault().post(new GetNewModeCommunityHomeEvent(result, model, this.val$loadAd));
        }
    }
}
