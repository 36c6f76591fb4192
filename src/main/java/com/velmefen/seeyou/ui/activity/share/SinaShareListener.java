/*
 * Reports the result of a Sina Weibo post. It shows a toast, publishes a ShareEvent on the default
 * EventBus and sends an operation code through ExtendOperationController.
 */
package com.velmefen.seeyou.ui.activity.share;

import com.oblatia.app.common.util.ExtendOperationController;
import com.velmefen.seeyou.util.Use;
import com.oblatia.framework.biz.common.ShareEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import de.greenrobot.event.EventBus;

/**
 * 新浪微博分享结果
 */
  class SinaShareListener implements SocializeListeners.SnsPostListener {
    final ShareController controller;

    SinaShareListener(ShareController shareController) {
        controller = shareController;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        // 200 means success and 40000 means cancel. Cancel and any other code post the same event
        // and operation and differ only in the toast. Nothing happens once the controller is
        // destroyed.
        if (controller.activity == null)
            return;
        if (stCode == 200) {
            // On success the toast comes before the event and operation; on cancel or failure it
            // comes after them.
            Use.showToast(controller.activity.getApplicationContext(), "分享成功");
            // Success publishes event 1 with operation 10002; cancel and failure both publish
            // event 2 with operation 10002002.
            EventBus.getDefault().post(new ShareEvent(1));
            ExtendOperationController.getInstance().dispatchOperation(10002, "");
        } else if (stCode == 40000) {
            EventBus.getDefault().post(new ShareEvent(2));
            ExtendOperationController.getInstance().dispatchOperation(10002002, "");
            Use.showToast(controller.activity.getApplicationContext(), "取消分享");
        } else {
            EventBus.getDefault().post(new ShareEvent(2));
            ExtendOperationController.getInstance().dispatchOperation(10002002, "");
            Use.showToast(controller.activity.getApplicationContext(), "分享失败");
        }
    }

    @Override
    public void onStart() {
    }
}
