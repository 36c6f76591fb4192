package com.velmefen.seeyou.message.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.data.MsgModel;

/**
 * 消息模块向外的跳转，交给宿主应用的 IMsgJumpListener
 */
public class MsgJumpDispatcher {

    private static MsgJumpDispatcher instance;
    private IMsgJumpListener listener;

    public static MsgJumpDispatcher getInstance() {
        if (instance == null) {
            synchronized (MsgJumpDispatcher.class) {
                if (instance == null) {
                    instance = new MsgJumpDispatcher();
                }
            }
        }
        return instance;
    }

    private MsgJumpDispatcher() {
    }

    public void setListener(IMsgJumpListener listener) {
        this.listener = listener;
    }

    public Intent getJumpIntent(Context context, MsgModel model) {
        if (listener == null) {
            return null;
        }
        return listener.getJumpIntent(context, model);
    }

    public void jump(Activity activity, MsgModel model) {
        if (listener != null) {
            listener.jump(activity, model);
        }
    }

    public void jumpToNotifySetting(Context context) {
        if (listener != null) {
            listener.jumpToNotifySetting(context);
        }
    }

    public void jumpToTopic(Context context, int topicId, int reviewId, int forumId, int type,
                            String targetName, boolean fromNotification) {
        if (listener != null) {
            listener.jumpToTopicDetail(context, topicId, reviewId, forumId, type, targetName, fromNotification);
        }
    }
}
