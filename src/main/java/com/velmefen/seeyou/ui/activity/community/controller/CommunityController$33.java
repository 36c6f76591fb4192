/*
 * Background task for the topic feed home page that either replays the cache or calls
 * getModeCommunityHome with the edge topic's date and a direction. A run that is not forced ends
 * early whenever a non-empty cache exists, without looking at last or direction. Server answers
 * are routed by direction to one of two events.
 */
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
    final String last;
    final String direction;
    final boolean loadAd;
    final boolean force;
    final Context context;

    /**
     * Argument order is last (update date of the topic at the edge), direction, loadAd, force,
     * context.
     */
    CommunityController$33(CommunityController controller, String last, String direction, boolean loadAd, boolean force,
                           Context context) {
        this.controller = controller;
        this.last = last;
        this.direction = direction;
        this.loadAd = loadAd;
        this.force = force;
        this.context = context;
    }

    @Override
    public void run() {
        // Even a "next" request returns the cache when force is false, and that cache is posted as
        // a new-page event rather than a more event.
        if (!this.force) {
            ModeCommunityHomeModel cache = CommunityCacheManager.getInstance().loadCommunityHomeCache(this.context);
            if (cache != null && !cache.isEmpty()) {
                // A null result marks the data as coming from the cache.
                EventBus.getDefault().post(new GetNewModeCommunityHomeEvent(null, cache, this.loadAd));
                return;
            }
        }
        HttpResult<ModeCommunityHomeModel> result = this.controller.httpManager.getModeCommunityHome(getHttpHelper(),
                this.last, this.direction);
        // A failed request yields a null model; the full result still goes to the new-page event
        // so subscribers can read its status.
        ModeCommunityHomeModel model = result.isSuccess() ? result.getResult() : null;
        // Example: "next" with last set to the oldest shown topic's date goes to the more event;
        // any other value, including null, is handled as a refresh.
        if ("next".equals(this.direction)) {
            EventBus.getDefault().post(new GetMoreModeCommunityHomeEvent(model));
        } else {
            EventBus.getDefault().post(new GetNewModeCommunityHomeEvent(result, model, this.loadAd));
        }
    }
}
