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
    final Context val$context;
    final int val$blockId;
    final int val$count;
    final boolean val$forceRefresh;
    final long val$requestId;

    /**
     * Argument order is blockId, forceRefresh, count, requestId, context.
     */
    CommunityController$2(CommunityController communityController, int i, boolean z, int i2, long j, Context context) {
        this.controller = communityController;
        this.val$blockId = i;
        this.val$forceRefresh = z;
        this.val$count = i2;
        this.val$requestId = j;
        this.val$context = context;
    }

    @Override
    public void run() {
        HttpResult<CommunityBlockHomeModel> hResult = controller.httpManager.getBlockHome(getHttpHelper(), this.val$blockId, this.val$forceRefresh);
        if (hResult == null || !hResult.isSuccess()) {
            // Status 430 sends CommunityHttpEvent with no cache fallback. Any other failure,
            // including a null result, falls back to the cached header.
            if (hResult == null || hResult.getFailedStatusCode() != 430) {
                CommunityBlockHomeModel blockModel = CommunityCacheManager.getInstance().loadBlockHeader(this.val$context, this.val$blockId);
                // requestId is passed back so listeners can match the reply to their request.
                EventBus.getDefault().post(new GetBlockInfoEvent(hResult, blockModel, this.val$blockId, this.val$count, this.val$requestId));
                return;
            }
            EventBus.getDefault().post(new CommunityHttpEvent(this.val$blockId, this.val$count));
            return;
        }
        CommunityBlockHomeModel blockModel2 = hResult.getResult();
        // The event goes out before the cache write, so listeners do not wait on storage.
        EventBus.getDefault().post(new GetBlockInfoEvent(hResult, blockModel2, this.val$blockId, this.val$count, this.val$requestId));
        // The cached header is overwritten only by a successful response.
        CommunityCacheManager.getInstance().saveBlockHeader(this.val$context, this.val$blockId, blockModel2);
    }
}
