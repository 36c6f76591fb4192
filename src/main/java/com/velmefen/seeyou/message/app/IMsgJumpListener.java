package com.velmefen.seeyou.message.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.data.MsgModel;

/**
 * 消息跳转，由宿主应用实现
 */
public interface IMsgJumpListener {

    /** 按消息的 push_type 给出要打开的页面 */
    Intent getJumpIntent(Context context, MsgModel message);

    /** 打开消息指向的页面 */
    void jump(Activity activity, MsgModel message);

    void jumpToNotifySetting(Context context);

    void jumpToTopicDetail(Context context, int topicId, int reviewId, int forumId, int type,
                           String targetName, boolean fromNotification);
}
