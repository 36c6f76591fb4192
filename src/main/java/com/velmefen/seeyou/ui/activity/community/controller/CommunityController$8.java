/*
 * Quits a circle on the server. Only on success does it remove the circle from the cached home
 * blocks and show a toast. It then reports the outcome twice: first to the optional callback as a
 * boolean, then as a CircleRemoveEvent posted whatever the result.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.oblatia.framework.summer.Callback;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.ToastUtils;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;

import de.greenrobot.event.EventBus;

/**
 * 退出圈子：成功后从缓存的已加入圈子中去掉它。callback 收到是否成功，事件在成功与否时都发出
 */
class CommunityController$8 extends HttpRunnable {
    final CommunityController controller;
    final int circleId;
    final Callback callback;
    final String circleName;
    final Activity activity;

    CommunityController$8(CommunityController controller, int circleId, Callback callback, String circleName, Activity activity) {
        this.controller = controller;
        this.circleId = circleId;
        this.callback = callback;
        this.circleName = circleName;
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpResult result = this.controller.httpManager.quitCircles(getHttpHelper(), this.circleId);
        // On failure the cache is left untouched, so the circle stays listed as joined.
        if (result.isSuccess()) {
            CommunityCacheManager.getInstance().removeHomeBlock(this.activity.getApplicationContext(), this.circleId);
            // The toast text is the success string followed by the circle name. A null name adds
            // nothing rather than the text "null".
            ToastUtils.showToast(this.activity.getApplicationContext(),
                    this.activity.getResources().getString(R.string.quit_circle_success) + (this.circleName == null ? "" : this.circleName));
        }
        // The callback is optional and is called before the event is posted.
        if (this.callback != null) {
            this.callback.call(result.isSuccess());
        }
        EventBus.getDefault().post(new CircleRemoveEvent(result, this.circleId));
    }
}
