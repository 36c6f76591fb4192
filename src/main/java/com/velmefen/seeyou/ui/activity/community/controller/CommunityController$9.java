/*
 * Joins a circle on the server. On success it fetches the circle's header for fuller data, marks
 * the block as joined, adds it to the cached home blocks and shows a toast. The optional callback
 * then receives the success flag. A CircleAddEvent is posted after every attempt, carrying the
 * block, which is null when joining failed.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.oblatia.framework.summer.Callback;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.ToastUtils;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;

import de.greenrobot.event.EventBus;

/**
 * 加入圈子：成功后取回圈子信息，存入已加入的圈子缓存，事件里带上它。callback 收到是否成功，事件在成功与否时都发出
 */
class CommunityController$9 extends HttpRunnable {
    final CommunityController controller;
    final int circleId;
    final Callback callback;
    final String circleName;
    final Activity activity;

    CommunityController$9(CommunityController controller, int circleId, Callback callback, String circleName, Activity activity) {
        this.controller = controller;
        this.circleId = circleId;
        this.callback = callback;
        this.circleName = circleName;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays null unless the join succeeds. Subscribers of CircleAddEvent see that null on
        // failure.
        BlockModel block = null;
        HttpResult result = this.controller.httpManager.joinCircles(getHttpHelper(), this.circleId);
        if (result.isSuccess()) {
            // This second request runs only after a successful join. Its failure does not undo the
            // join; it only switches to the fallback block below.
            HttpResult<CommunityBlockHomeModel> home = this.controller.httpManager.getBlockHome(getHttpHelper(), this.circleId, true);
            if (home.isSuccess() && home.getResult() != null && home.getResult().data != null) {
                block = home.getResult().data;
            } else {
                // Fallback when the header can't be fetched: a bare BlockModel with just the id
                // and the name given by the caller, so the cache still gets an entry.
                block = new BlockModel();
                block.id = this.circleId;
                block.name = this.circleName;
            }
            // Set on both paths, because the fetched model may not yet show the new membership.
            block.is_joined = true;
            CommunityCacheManager.getInstance().addHomeBlock(this.activity.getApplicationContext(), block);
            ToastUtils.showToast(this.activity.getApplicationContext(),
                    this.activity.getResources().getString(R.string.add_circle_success) + (this.circleName == null ? "" : this.circleName));
        }
        if (this.callback != null) {
            this.callback.call(result.isSuccess());
        }
        // The int circle id is turned into a String here because CircleAddEvent stores forumId as
        // a String.
        EventBus.getDefault().post(new CircleAddEvent(result, String.valueOf(this.circleId), block));
    }
}
