/*
 * Shows every message of one type, given in the msg_type extra, in a list with pull-to-refresh
 * off. onCreate asks MyMsgController to load them, and the list is filled when a GetMyNotifyEvent
 * for the same type arrives on the main thread; if any loaded message is unread the whole type is
 * marked read once. Deletion goes through the controller, and the row is removed when
 * DeleteNotifyEvent reports its position. Tapping a row's content opens its target through
 * MsgJumpDispatcher.
 */
package com.velmefen.seeyou.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgActionListener;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.app.MyMsgController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 我的通知：某一类型（如 3 通知）的全部消息；进入时标为已读，点一条打开它指向的页面
 */
public class MyNotifyActivity extends MsgBaseActivity implements MsgActionListener {

    static final String EXTRA_TYPE = "msg_type";

    /**
     * Must be injected by the time onCreate calls loadNotifies.
     */
    @Inject
    MyMsgController myMsgController;
    private int type;
    private LoadingView loadingView;
    private PullToRefreshListView pullListView;
    private MyMsgAdapter adapter;
    /**
     * Owned here and shared with the adapter, so each change is followed by notifyDataSetChanged.
     */
    private final List<MsgModel> msgList = new ArrayList<MsgModel>();

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MyNotifyActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_community_msg);
        titleBarCommon.setTitle(R.string.my_notify);
        // Type 3 is used when the caller passed none.
        type = getIntent().getIntExtra(EXTRA_TYPE, 3);
        findViewById(R.id.linearTopPromotion).setVisibility(View.GONE);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        pullListView.setPullToRefreshEnabled(false);
        adapter = new MyMsgAdapter(this, msgList, pullListView, this);
        pullListView.getRefreshableView().setAdapter(adapter);
        loadingView.setStatus(111101);
        myMsgController.loadNotifies(type);
    }

    public void onEventMainThread(MyMsgController.GetMyNotifyEvent event) {
        // Events for another type are ignored.
        if (event.type != type) {
            return;
        }
        msgList.clear();
        // A null message list leaves the list empty and shows the empty state.
        if (event.messages != null) {
            msgList.addAll(event.messages);
        }
        adapter.notifyDataSetChanged();
        showListOrEmpty();
        // 看过即已读
        for (MsgModel model : msgList) {
            if (!model.getIs_read()) {
                // Marks the whole type with one model carrying only the type and merged = true;
                // break stops at the first unread message, so each load makes at most one markRead
                // call.
                MsgModel typeModel = new MsgModel();
                typeModel.type = type;
                typeModel.merged = true;
                myMsgController.markRead(typeModel);
                break;
            }
        }
    }

    public void onEventMainThread(MyMsgController.DeleteNotifyEvent event) {
        // The reported position is checked against the current list, which a reload may have
        // replaced; an out-of-range position removes nothing but still updates the empty state.
        if (event.position >= 0 && event.position < msgList.size()) {
            msgList.remove(event.position);
            adapter.notifyDataSetChanged();
        }
        showListOrEmpty();
    }

    private void showListOrEmpty() {
        if (msgList.isEmpty()) {
            loadingView.setStatusWithText(20200001, R.string.my_msg_notice);
        } else {
            loadingView.setStatus(0);
        }
    }

    @Override
    public void deleteMsg(int position, MsgModel model) {
        myMsgController.deleteNotify(position, model);
    }

    @Override
    public void onMsgItemClick(View v, int position, MsgModel model) {
    }

    @Override
    public void onMsgButtonClick(int position, MsgModel model, View parentView) {
        // Only the content area opens the message; onMsgItemClick is empty, so a tap elsewhere on
        // the row does nothing.
        MsgJumpDispatcher.getInstance().jump(this, model);
    }

    @Override
    public void onListChanged() {
    }
}
