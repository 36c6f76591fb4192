/*
 * Background task that supplies a circle's header model, preferring the local cache and falling
 * back to the server. A server result is cached only if it succeeded and is non-empty, and the
 * model is then posted as GetBlockInfoCacheEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoCacheEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;

import de.greenrobot.event.EventBus;

/**
 * 取圈子头部信息：先读缓存，没有缓存时从服务器取并存入缓存
 */
class CommunityController$3 extends HttpRunnable {
    final CommunityController controller;
    final Context context;
    final int blockId;

    CommunityController$3(CommunityController controller, Context context, int blockId) {
        this.controller = controller;
        this.context = context;
        this.blockId = blockId;
    }

    @Override
    public void run() {
        CommunityBlockHomeModel homeModel = CommunityCacheManager.getInstance().loadBlockHeader(this.context, this.blockId);
        // A cached model that exists but is empty counts as missing and triggers the request.
        if (homeModel == null || homeModel.isEmpty()) {
            HttpResult<CommunityBlockHomeModel> result = this.controller.httpManager.getBlockHome(getHttpHelper(), this.blockId, false);
            if (result.isSuccess() && result.getResult() != null && !result.getResult().isEmpty()) {
                homeModel = result.getResult();
                CommunityCacheManager.getInstance().saveBlockHeader(this.context, this.blockId, homeModel);
            }
        }
        // Posted in every case; homeModel is null or empty when neither the cache nor the server
        // had data, so subscribers must check it.
        EventBus.getDefault().post(new GetBlockInfoCacheEvent(homeModel));
    }
}
