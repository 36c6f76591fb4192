package com.velmefen.baby.message;

import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.seeyou.message.app.ShowMsgController;
import com.velmefen.seeyou.message.event.MsgCountChangeEvent;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.ExtendOperationController;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MsgController {
    @Inject
    ShowMsgController showMsgController;

    /**
     * The instance initializer registers this object with EventBus on every construction, before
     * any field is injected.
     */
    @Inject
    MsgController(){

    }

    { EventBus.getDefault().register(this); }

    /**
     * 刷新消息标识(右上角有未读条目标志)
     *
     * @param activity
     * @param isPauseEnd
     */
    public void refreshMsgBadge(PeriodBaseActivity activity,boolean isPauseEnd) {
        // 设置消息、私信未读数
        if (showMsgController.unreadCount> 0) {// 最外层未读角标
            // The badge is set only when the count is positive and isShowBadge agrees. When it
            // refuses, nothing is hidden.
            if (showMsgController.isShowBadge(activity)) {
                activity. setUnreadCount(showMsgController.unreadCount);
            }
        } else {
            activity.hideUnreadCount();
        }

        // Runs whether or not the badge changed.
        ExtendOperationController.getInstance().dispatchOperation(-4085, "");
    }


    /**
     * Called by EventBus on the main thread because of the method name. It forwards the new count
     * under the "/circles" key.
     */
    public void onEventMainThread(MsgCountChangeEvent changgeEvent) {
        EventBus.getDefault().post(new MsgCountEvent("/circles",changgeEvent.getCount()));
        ExtendOperationController.getInstance().dispatchOperation(-701, "");
    }

}
