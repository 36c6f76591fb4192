package com.velmefen.seeyou.message.app;

import android.view.View;

import com.velmefen.seeyou.message.data.MsgModel;

/**
 * 消息列表条目上的操作
 */
public interface MsgActionListener {
    void deleteMsg(int position, MsgModel model);

    void onMsgItemClick(View v, int position, MsgModel model);

    void onMsgButtonClick(int position, MsgModel model, View parentView);

    void onListChanged();
}
