/*
 * Loads a block's home header from the server and falls back to the cached header when the request
 * fails. A successful result is posted as a GetBlockInfoEvent and then saved through
 * CommunityCacheManager, so a later failed load can read it back. blockId and count are carried in
 * every event; requestId travels only in GetBlockInfoEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 获取圈子信息，请求失败时从缓存中读取
 */
class CommunityController$2 extends HttpRunnable {
    final CommunityController controller;
    final Context context;
    final int blockId;
    final int count;
    final boolean forceRefresh;
    final long requestId;

    /**
     * Argument order is blockId, forceRefresh, count, requestId, context.
     */
    CommunityController$2(CommunityController communityController, int blockId, boolean forceRefresh, int count, long requestId, Context context) {
        this.controller = communityController;
        this.blockId = blockId;
        this.forceRefresh = forceRefresh;
        this.count = count;
        this.requestId = requestId;
        this.context = context;
    }

    @Override
    public void run() {
        HttpResult<CommunityBlockHomeModel> hResult = controller.httpManager.getBlockHome(getHttpHelper(), this.blockId, this.forceRefresh);
        if (hResult == null || !hResult.isSuccess()) {
            // A failed result with status code 430 skips the cache and posts a CommunityHttpEvent
            // instead. A null result or any other failure code reads the cached header; for
            // example, a failure with code 500 posts whatever loadBlockHeader returns.
            if (hResult == null || hResult.getFailedStatusCode() != 430) {
                CommunityBlockHomeModel blockModel = CommunityCacheManager.getInstance().loadBlockHeader(this.context, this.blockId);
                // The failed hResult stays in the event, so listeners can tell cached data from
                // fresh data by checking isSuccess.
                EventBus.getDefault().post(new GetBlockInfoEvent(hResult, blockModel, this.blockId, this.count, this.requestId));
                return;
            }
            EventBus.getDefault().post(new CommunityHttpEvent(this.blockId, this.count));
            return;
        }
        CommunityBlockHomeModel blockModel = hResult.getResult();
        EventBus.getDefault().post(new GetBlockInfoEvent(hResult, blockModel, this.blockId, this.count, this.requestId));
        // Saving after posting means listeners get the data before the cache write runs; a later
        // failed load then reads this header back.
        CommunityCacheManager.getInstance().saveBlockHeader(this.context, this.blockId, blockModel);
    }
}
