/*
 * Reports the result of a WeChat share sent by shareWeixin with a toast only: 200 is success,
 * 40000 is cancel, and anything else is failure. Unlike WeiXinCircleShareListener, it publishes no
 * events.
 */
package com.velmefen.seeyou.ui.activity.share;

import com.velmefen.seeyou.util.Use;
import com.velmefen.supportlib.BeanManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 微信普通分享结果
 */
    class WeiXinShareListener implements SocializeListeners.SnsPostListener {
    final ShareController controller;

    WeiXinShareListener(ShareController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
        try {
            // The activity is only tested as the destroy marker; the toasts use the BeanManager
            // context.
            if (controller.activity != null) {
                if (stCode == 200) {
                    Use.showToast(BeanManager.getInstance().getContext(), "分享成功");
                } else if (stCode == 40000) {
                    Use.showToast(BeanManager.getInstance().getContext(), "取消分享");
                } else {
                    Use.showToast(BeanManager.getInstance().getContext(), "分享失败");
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
