/*
 * Shows one status-bar notification for a push message that opens the message's target page when
 * tapped, without saving the message. process returns with nothing shown when the model is null,
 * notifications are off, quiet mode is on during quiet time, or no jump Intent exists. Otherwise
 * it takes an id from NotifyManager, wraps the Intent in a PendingIntent with that id, builds a
 * notification titled with the app name and showing push_title, saves the id under the message
 * type and posts it.
 */
package com.velmefen.seeyou.message.processor;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.BaseNotification;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.velmefen.seeyou.message.util.JumperUtil;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;

/**
 * 只在通知栏提醒并跳转：消息不保存、不计入未读数；通知开关和免打扰照常生效
 */
public class NotificationProcessorOnlyJump implements MsgProcessor {

    private final Context context;
    private final PushMsgModel model;
    private final NotifyManager notifyManager;

    public NotificationProcessorOnlyJump(PushMsgModel model) {
        this.model = model;
        context = MsgModuleController.getAppContext();
        notifyManager = NotifyManager.getInstance();
    }

    @Override
    public void process() {
        if (model == null) {
            return;
        }
        if (notifyManager.isNotifyBlocked()
                || (notifyManager.isQuietModeEnabled() && notifyManager.isInQuietTime())) {
            return;
        }
        MsgModel msgModel = MsgModel.create(model.data);
        Intent intent = JumperUtil.getJumpIntent(context, msgModel);
        if (intent == null) {
            return;
        }
        intent.putExtra("is_from_notify", true);
        // NEW_TASK is needed because the activity is started from the application context;
        // CLEAR_TOP clears activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int notifyId = notifyManager.getNotifyId(msgModel);
        // The notify id as request code keeps each PendingIntent separate; with one shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications' intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Mode 1 means sound and vibrate are both off, giving a silent notification.
        int type = notifyManager.getNotifyMode() == 1 ? NotifyManager.TYPE_SILENT : NotifyManager.TYPE_ALERT;
        Notification notification = notifyManager.createBuilder(type,
                context.getResources().getString(R.string.app_name), msgModel.message.push_title, pendingIntent)
                .build();
        notifyManager.saveNotifyId(msgModel.getType(), notifyId);
        notifyManager.showNotification(new BaseNotification(notifyId, notification));
    }
}
