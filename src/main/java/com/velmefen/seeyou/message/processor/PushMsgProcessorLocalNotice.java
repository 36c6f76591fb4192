/*
 * Handles a push message by opening LocalNoticeDialogActivity with a MsgModel built from its data,
 * saving nothing; a null model does nothing. The context given to the constructor is passed to
 * start as it is.
 */
package com.velmefen.seeyou.message.processor;

import android.content.Context;

import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.ui.LocalNoticeDialogActivity;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

/**
 * 应用在前台时，用应用内的提示框代替通知栏提醒；消息不保存
 */
public class PushMsgProcessorLocalNotice implements MsgProcessor {

    private final Context context;
    private final PushMsgModel model;

    public PushMsgProcessorLocalNotice(Context context, PushMsgModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void process() {
        if (model == null) {
            return;
        }
        LocalNoticeDialogActivity.start(context, MsgModel.create(model.data));
    }
}
