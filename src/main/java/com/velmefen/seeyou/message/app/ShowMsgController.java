package com.velmefen.seeyou.message.app;

import android.app.Activity;

import com.velmefen.seeyou.message.event.MsgCountChangeEvent;
import com.velmefen.seeyou.message.event.ShouldRefreshMsgCountEvent;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.sdk.common.task.TaskManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 未读消息数：统计后以 MsgCountChangeEvent 发出，给显示角标的页面
 */
@Singleton
public class ShowMsgController {

    /** 最近一次统计的未读数 */
    public volatile int unreadCount;

    private final MsgManager msgManager;

    @Inject
    public ShowMsgController(MsgManager msgManager) {
        this.msgManager = msgManager;
        EventBus.getDefault().register(this);
    }

    /**
     * 在后台统计当前用户的未读数，统计完发出 MsgCountChangeEvent；统计依次进行，最后发出的是最新的数
     */
    public void refreshUnreadCount() {
        TaskManager.getInstance().submit("query-unread-msg", "query-unread-msg", new Runnable() {
            @Override
            public void run() {
                int count = msgManager.getUnreadCount(MsgConfigurationController.getInstance().getUserInfo().getUserId());
                unreadCount = count;
                EventBus.getDefault().post(new MsgCountChangeEvent(count));
            }
        });
    }

    /**
     * 是否显示未读角标（消息设置里的角标开关）
     */
    public boolean isShowBadge(Activity activity) {
        return activity != null && !activity.isFinishing()
                && MsgConfigurationController.getInstance().isBadgeEnabled();
    }

    public void onEvent(ShouldRefreshMsgCountEvent event) {
        refreshUnreadCount();
    }
}
