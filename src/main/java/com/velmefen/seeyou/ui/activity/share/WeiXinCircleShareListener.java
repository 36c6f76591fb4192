/*
 * Reports the result of a WeChat share sent by shareWeixinWithLink. It shows a toast and, for some
 * results, publishes a ShareEvent, and it does nothing once the controller is destroyed.
 */
package com.velmefen.seeyou.ui.activity.share;

import com.oblatia.app.common.util.ExtendOperationController;
import com.velmefen.seeyou.util.Use;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.common.ShareEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import de.greenrobot.event.EventBus;

/**
 * 微信带链接分享结果
 */
 class WeiXinCircleShareListener implements SocializeListeners.SnsPostListener {

    final ShareController controller;

    WeiXinCircleShareListener(ShareController rClubAction) {
        controller = rClubAction;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        try {
            if (controller.activity != null) {
                if (stCode == 200) {
                    // Only a successful Moments share (circle true) publishes event 5 and
                    // operation 10003; a successful friends share only shows the toast.
                    if (controller.circle) {
                        EventBus.getDefault().post(new ShareEvent(5));
                        ExtendOperationController.getInstance().dispatchOperation(10003, "");
                    }
                    Use.showToast(BeanManager.getInstance().getContext(), "分享成功");
                } else if (stCode == 40000) {
                    Use.showToast(BeanManager.getInstance().getContext(), "取消分享");
                    EventBus.getDefault().post(new ShareEvent(6));
                } else {
                    Use.showToast(BeanManager.getInstance().getContext(), "分享失败");
                    EventBus.getDefault().post(new ShareEvent(6));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }
}
