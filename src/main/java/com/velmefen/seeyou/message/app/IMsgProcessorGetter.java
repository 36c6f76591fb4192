package com.velmefen.seeyou.message.app;

import android.content.Context;

import com.velmefen.seeyou.message.processor.MsgProcessor;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

/**
 * 按推送消息选出处理器，由宿主应用实现
 */
public interface IMsgProcessorGetter {
    MsgProcessor getMsgProcessor(Context context, PushMsgModel pushMsg);
}
