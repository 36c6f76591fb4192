/*
 * A PushMsgProcessor that overrides only getFilterResult, returning a new result marked handled
 * with status STOP; all other processing is inherited unchanged.
 */
package com.velmefen.seeyou.message.processor;

import com.velmefen.seeyou.message.data.FilterResult;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

/**
 * 只保存消息，不在通知栏提醒
 */
public class PushMsgProcessorNoNotice extends PushMsgProcessor {

    public PushMsgProcessorNoNotice(PushMsgModel... models) {
        super(models);
    }

    @Override
    protected FilterResult getFilterResult() {
        return new FilterResult().setHandled(true).setStatus(FilterResult.Status.STOP);
    }
}
