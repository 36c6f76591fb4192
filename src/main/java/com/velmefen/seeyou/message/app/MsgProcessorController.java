package com.velmefen.seeyou.message.app;

import android.content.Context;

import com.velmefen.seeyou.message.processor.MsgProcessor;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

/**
 * 按推送消息取处理器，实际的选择由宿主应用的 IMsgProcessorGetter 决定
 */
public class MsgProcessorController {

    private static MsgProcessorController instance;
    private IMsgProcessorGetter processorGetter;

    public static MsgProcessorController getInstance() {
        if (instance == null) {
            synchronized (MsgProcessorController.class) {
                if (instance == null) {
                    instance = new MsgProcessorController();
                }
            }
        }
        return instance;
    }

    private MsgProcessorController() {
    }

    public void setProcessorGetter(IMsgProcessorGetter processorGetter) {
        this.processorGetter = processorGetter;
    }

    /**
     * 没有设置 getter 时返回 null
     */
    public MsgProcessor getProcessor(Context context, PushMsgModel model) {
        if (processorGetter == null) {
            return null;
        }
        return processorGetter.getMsgProcessor(context, model);
    }
}
