/*
 * Answers whether the user has joined a circle. It fetches the circle header from the server, and
 * if the request fails or returns an empty model it uses the header cached by
 * CommunityCacheManager instead. Either way it posts one CheckCircleJoinedEvent holding the joined
 * flag and the circle id.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.CheckCircleJoinedEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;

import de.greenrobot.event.EventBus;

/**
 * 向服务器查询圈子是否已加入；请求失败时按缓存的圈子头部回答
 */
class CommunityController$5 extends HttpRunnable {
    final CommunityController controller;
    final int circleId;
    final int userId;
    final Context context;

    CommunityController$5(CommunityController controller, int circleId, int userId, Context context) {
        this.controller = controller;
        this.circleId = circleId;
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void run() {
        CommunityBlockHomeModel homeModel = null;
        HttpResult<CommunityBlockHomeModel> result = this.controller.httpManager.getBlockHome(getHttpHelper(), this.circleId, false);
        // A successful request whose model is null or reports isEmpty() is treated like a failure,
        // so a blank server answer never hides a cached header.
        if (result.isSuccess() && result.getResult() != null && !result.getResult().isEmpty()) {
            homeModel = result.getResult();
        } else {
            homeModel = CommunityCacheManager.getInstance().loadBlockHeader(this.context, this.circleId);
        }
        // Any missing link counts as not joined. For example, a failed request with no cached
        // header posts false.
        boolean joined = homeModel != null && homeModel.data != null && homeModel.data.is_joined;
        EventBus.getDefault().post(new CheckCircleJoinedEvent(joined, this.circleId));
    }
}
