/*
 * Turns a batch of socket push payloads into stored notification records, system notifications and
 * one refresh event. process first parses each payload's JSON into a BaseNotifyDO, shifts its type
 * by the configured offset, tags it with the raw JSON and the current user id, and saves the whole
 * batch through the injected MsgManager. It then builds a MsgModel per payload and asks
 * getFilterResult whether the notification bar may be used. A notification is shown only when
 * building succeeds and a positive id is found. Because process is final, subclasses steer it only
 * through the protected hooks shouldProcess, getFilterResult, buildNotification, getNotifyId,
 * saveBaseNotifies and postRefreshEvent.
 */
package com.velmefen.seeyou.message.processor;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgConfigurationController;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.data.BaseNotification;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.FilterResult;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.event.ShouldRefreshMsgCountEvent;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.velmefen.seeyou.message.util.JumperUtil;
import com.oblatia.framework.biz.push.socket.model.PushMsgModel;
import com.oblatia.framework.biz.watcher.ActvityStackWatcher;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PushMsgProcessor implements MsgProcessor {

    protected Context context;
    /**
     * Raw payloads from the receiver; each one's data string must already hold the JSON, since
     * both passes in process parse it.
     */
    protected PushMsgModel[] models;
    protected NotifyManager notifyManager;

    /**
     * Filled by MsgModuleController.inject in the constructor, so it is set before process can
     * reach saveBaseNotifies.
     */
    @Inject
    MsgManager msgManager;

    public PushMsgProcessor(PushMsgModel... models) {
        this.models = models;
        context = MsgModuleController.getAppContext();
        notifyManager = NotifyManager.getInstance();
        MsgModuleController.inject(this);
    }

    @Override
    public final void process() {
        // An absent or empty batch does nothing at all, not even the refresh event.
        if (models == null || models.length == 0) {
            return;
        }
        if (shouldProcess()) {
            List<BaseNotifyDO> baseNotifyDOs = new ArrayList<BaseNotifyDO>();
            for (int j = 0; j < models.length; j++) {
                PushMsgModel model = models[j];
                BaseNotifyDO baseNotifyDO = JSON.parseObject(model.data, BaseNotifyDO.class);
                // Stored types are relative to the configured offset; for example an incoming type
                // of 105 with an offset of 100 is saved as 5.
                baseNotifyDO.type = baseNotifyDO.type - MsgConfigurationController.getInstance().getTypeOffset();
                baseNotifyDO.setJosnStr(model.data);
                baseNotifyDO.setUserId(MsgConfigurationController.getInstance().getUserInfo().getUserId());
                baseNotifyDOs.add(baseNotifyDO);
            }
            saveBaseNotifies(baseNotifyDOs);
        }
        // This pass runs whether or not records were saved, and every payload ends up in msgs even
        // when its notification is filtered out or fails to build.
        List<MsgModel> msgs = new ArrayList<MsgModel>();
        for (int j = 0; j < models.length; j++) {
            MsgModel msgModel = MsgModel.create(models[j].data);
            // getFilterResult takes no message, so each payload in a batch gets the same decision
            // unless the screen or quiet-time state changes between iterations.
            FilterResult filterResult = getFilterResult();
            if (filterResult != null && filterResult.getStatus() == FilterResult.Status.NEED_SHOW) {
                Notification notification = buildNotification(msgModel);
                int notificationId = getNotifyId(msgModel);
                // With the base buildNotification a null means it caught an exception; a
                // non-positive id is also treated as unusable, and neither case is retried.
                if (notification != null && notificationId > 0) {
                    // The id is recorded per message type before showing, so NotifyManager can
                    // find the notification for that type later.
                    notifyManager.saveNotifyId(msgModel.getType(), notificationId);
                    notifyManager.showNotification(new BaseNotification(notificationId, notification));
                } else {
                    LogUtils.log("noti not avild   ");
                }
            }
            msgs.add(msgModel);
        }
        postRefreshEvent(msgs);
    }

    /**
     * Checks run in priority order: an open message screen, then a global block, then quiet mode
     * during quiet time, each stopping the notification; anything else is NEED_SHOW, and every
     * result is marked handled.
     */
    protected FilterResult getFilterResult() { // 做过滤 返回不是NEED_SHOW的都不会展示在notibar
        FilterResult filterResult = new FilterResult();

        // 如果在我的消息里。就不显示在通知栏，
        if (isMyMsgActivityShowing()) {
            filterResult.setHandled(true).setStatus(FilterResult.Status.STOP);
        } else {
            if (notifyManager.isNotifyBlocked()) {
                filterResult.setHandled(true).setStatus(FilterResult.Status.STOP);
            } else if (notifyManager.isQuietModeEnabled()) {
                if (notifyManager.isInQuietTime()) {
                    filterResult.setHandled(true).setStatus(FilterResult.Status.STOP);
                } else {
                    filterResult.setHandled(true).setStatus(FilterResult.Status.NEED_SHOW);
                }
            } else {
                filterResult.setHandled(true).setStatus(FilterResult.Status.NEED_SHOW);
            }
        }
        return filterResult;
    }

    protected int saveBaseNotifies(List<BaseNotifyDO> baseNotifyDOs) {
        return msgManager.saveNotifies(baseNotifyDOs);
    }

    /**
     * 如果用户如果正在查看我的消息界面
     */
    boolean isMyMsgActivityShowing() {
        ActvityStackWatcher activityStackWatcher = (ActvityStackWatcher) WatcherManager.getInstance()
                .getWatcher("activity-stack");

        String topActivity = activityStackWatcher.getCurrentActivityName();
        // Matches the activity stack watcher's current name against the literal MyMsgActivity, so
        // renaming that activity changes this check.
        if (topActivity.equals("MyMsgActivity")) {
            return true;
        }
        return false;
    }

    protected int getNotifyId(MsgModel model) {
        return notifyManager.getNotifyId(model);
    }

    protected Notification buildNotification(MsgModel model) {
        Notification notification = null;
        try {
            Intent intent = JumperUtil.getJumpIntent(context, model);
            intent.putExtra("is_from_notify", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The low 32 bits of the clock serve as request code for both pending intents, so
            // notifications built at different times get separate intents, and FLAG_UPDATE_CURRENT
            // refreshes the extras if a code repeats.
            int uid = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, uid, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (notifyManager.getNotifyMode() == 1) {
                notification = notifyManager.createBuilder(1002,
                        context.getResources().getString(R.string.app_name), model.message.push_title, pendingIntent)
                        .getNotification();
            } else {
                notification = notifyManager.createBuilder(1,
                        context.getResources().getString(R.string.app_name), model.message.push_title, pendingIntent)
                        .getNotification();
            }
            // The delete intent carries the message type and topic id so a receiver can tell which
            // notification the user dismissed.
            Intent deleteIntent = new Intent("18");
            deleteIntent.putExtra("gettui_type", model.getType());
            deleteIntent.putExtra("gettui_id", model.message.topic_id);
            notification.deleteIntent = PendingIntent.getBroadcast(context, uid, deleteIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            notification = null;
        }
        return notification;
    }

    /**
     * Always true here, so by default every batch is persisted; a subclass can override it to skip
     * saving while still notifying.
     */
    protected boolean shouldProcess() {
        return true;
    }

    protected void postRefreshEvent(List<MsgModel> messages) {
        // process always passes a non-null list, so one event is posted per batch whatever its
        // size.
        if (messages != null) {
            EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());// 通知更新数目：不管有几条消息，只发一次。
        }
    }

}
