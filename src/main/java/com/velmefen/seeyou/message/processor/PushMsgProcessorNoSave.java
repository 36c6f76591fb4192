/*
 * A PushMsgProcessor whose shouldProcess always returns false; all other behavior is inherited
 * unchanged.
 */
package com.velmefen.seeyou.message.processor;

import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

/**
 * 不保存消息，只提醒
 */
public class PushMsgProcessorNoSave extends PushMsgProcessor {

    public PushMsgProcessorNoSave(PushMsgModel... models) {
        super(models);
    }

    @Override
    protected boolean shouldProcess() {
        return false;
    }
}
