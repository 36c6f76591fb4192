package com.velmefen.baby.message;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.seeyou.message.app.IMsgProcessorGetter;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.processor.MsgProcessor;
import com.velmefen.seeyou.message.processor.NotificationProcessorOnlyJump;
import com.velmefen.seeyou.message.processor.PushMsgProcessor;
import com.velmefen.seeyou.message.processor.PushMsgProcessorLocalNotice;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoNotice;
import com.velmefen.seeyou.message.processor.PushMsgProcessorNoSave;
import com.velmefen.seeyou.message.util.JumperUtil;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 消息处理器获取器
 *
 */
@Singleton
public class MsgProcessorGetter implements IMsgProcessorGetter {
    @Inject
    AppConfigurationManager appConfigurationManager;
    @Inject
    MsgProcessorGetter(){

    }
    /**
     * 根据推送消息获取消息处理器
     *
     * @param pushMsg 推送消息
     * @return 消息处理器
     */
    @Override
    public MsgProcessor getMsgProcessor(Context mContext,PushMsgModel pushMsg) {
        // Stays null for type 504 and for blacklisted topics, meaning no processor is returned.
        MsgProcessor msgProcessor = null;
        // 消息不保存,消息免打扰也不处理通知
        if (pushMsg.getLeapType() == 2) {
            // Leap type 2 never parses data, so the type-based rules below do not apply to it.
            msgProcessor = new NotificationProcessorOnlyJump(pushMsg);
        } else {
            // 判断消息类型
            BaseNotifyDO baseNotifyDO = JSON.parseObject(pushMsg.data, BaseNotifyDO.class);

            // Checked before getType, so push_type 5020 wins over any type value. It gives a local
            // notice while the app runs, or is not saved otherwise.
            if(baseNotifyDO.push_type == 5020){
                msgProcessor = JumperUtil.isAppRunning(mContext)?new PushMsgProcessorLocalNotice(mContext,pushMsg) : new PushMsgProcessorNoSave(pushMsg);
            } else if (baseNotifyDO.getType() == 504) {
                // Sets the new-reply flag and posts a count of 1 for "/mine". No processor is
                // created.
                appConfigurationManager.setNewReplay(true);
                EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
            } else if (baseNotifyDO.getType() == 503) {
                // Leap type 3 selects the variant without a notification.
                if(pushMsg.leap_type == 3){
                    msgProcessor = new PushMsgProcessorNoNotice(pushMsg);
                }else{
                    msgProcessor = new PushMsgProcessor(pushMsg);
                }

                // 话题推送是否被黑名单
            } else if (baseNotifyDO.getType() == 501 || baseNotifyDO.getType() == 502) {
                MsgModel message = MsgModel.create(pushMsg.data);
                // 判断话题是否被加入黑名单
                if (!CommunityCacheManager.getInstance().isTopicBlacklisted(mContext, message.message.topic_id)) {
                    if (pushMsg.leap_type == 3) {
                        msgProcessor = new PushMsgProcessorNoNotice(pushMsg);
                    } else {
                        msgProcessor = new PushMsgProcessor(pushMsg);
                    }
                }
            } else {
                // Every other type falls back to the variant without a notification.
                msgProcessor = new PushMsgProcessorNoNotice(pushMsg);
            }
        }
        return msgProcessor;
    }

}
