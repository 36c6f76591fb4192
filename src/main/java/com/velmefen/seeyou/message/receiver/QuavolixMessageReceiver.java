/*
 * Receives push broadcasts, unwraps the serialized PushMsgModel from the socket_data extra and
 * hands it to whichever MsgProcessor MsgProcessorController picks. The work is submitted to
 * TaskManager under the receiver name, so onReceive returns right after queuing it. Exceptions
 * during submission are printed, not rethrown.
 */
package com.velmefen.seeyou.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.app.MsgProcessorController;
import com.velmefen.seeyou.message.processor.MsgProcessor;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.task.TaskManager;

public class QuavolixMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // 处理消息
            TaskManager.getInstance().submit("receiver", new Runnable() {

                @Override
                public void run() {
                    PushMsgModel model = (PushMsgModel) intent.getSerializableExtra("socket_data");
                    if (model != null) {
                        // The JSON copy is unconditional here, overwriting any data already
                        // present.
                        model.data = model.jsonString;
                    }
                    MsgProcessor processor = createProcessor(context, model);
                    if (processor != null) {
                        processor.process();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static MsgProcessor createProcessor(Context context, PushMsgModel model) {
        if (model != null) {
            // Fallback for callers that pass a model without going through onReceive; a null model
            // or no matching processor both return null, which onReceive treats as nothing to do.
            if (StringToolUtils.isEmpty(model.data)) {
                model.data = model.jsonString;
            }
            MsgProcessor msgController = MsgProcessorController.getInstance().getProcessor(context, model);
            if (msgController != null) {
                return msgController;
            }
        }
        return null;
    }
}
