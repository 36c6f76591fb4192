/*
 * Lists the user's messages and handles opening, marking read and deletion, with the data flow
 * driven by EventBus. onCreate builds the title bar and views, then loadData shows a loading state
 * and calls markDataRead; the list itself is filled only when a GetMyMsgEvent arrives on the main
 * thread. Deletions go out through deleteMsg and come back as a DeleteMsgEvent handled by
 * removeMsg, and a MsgCountChangeEvent triggers another markDataRead. These handlers and the
 * injected controller rely on MsgBaseActivity's config switches having enabled EventBus and
 * injection. Each onResume recomputes the do-not-disturb banner from the controller's notification
 * settings.
 */
package com.velmefen.seeyou.message.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgActionListener;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.velmefen.seeyou.message.app.MyMsgController;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.event.MsgCountChangeEvent;
import com.velmefen.seeyou.message.util.EventUtils;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 我的通知
 */
public class MyMsgActivity extends MsgBaseActivity implements MsgActionListener {

    /**
     * Injected by MsgBaseActivity.registerEvents when config switch 0 is on; every data operation
     * here goes through it.
     */
    @Inject
    MyMsgController myMsgController;
    /**
     * The title bar's right text, the mark-all-read action, shown only while the loaded list has
     * unread messages.
     */
    private TextView rightText;
    private LoadingView loadingView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private MyMsgAdapter adapter;
    LinearLayout promotionLayout;
    private TextView promotionText;
    /**
     * Passed to the adapter in initViews, and afterwards only cleared, refilled or trimmed in
     * place, each time followed by notifyDataSetChanged.
     */
    private List<MsgModel> msgList = new ArrayList<MsgModel>();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MyMsgActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_community_msg);
        initTitleBar();
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner reflects settings changed in the notification
        // settings screen that the banner itself opens.
        updatePromotion();

    }

    private void initViews() {
        promotionLayout = (LinearLayout) findViewById(R.id.linearTopPromotion);
        // Hidden until updatePromotion decides otherwise.
        promotionLayout.setVisibility(View.GONE);
        promotionText = (TextView) findViewById(R.id.tvTopPromotion);
        promotionText.setTextColor(getResources().getColor(R.color.xiyou_gray));
        promotionText.setText("");
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();
        // Pull-to-refresh is off; the list changes only in response to events and local actions.
        pullListView.setPullToRefreshEnabled(false);
        adapter = new MyMsgAdapter(MyMsgActivity.this, msgList, pullListView, this);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        loadingView.setStatus(111101);
        // Only sets the loading state and calls the controller; no list data is touched here.
        myMsgController.markDataRead();
    }

    private void showEmptyView() {
        // Without a network an offline status is shown instead of the empty-list text; in both
        // cases the list view stays visible.
        if (!NetWorkStatusUtil.isNetworkAvailable(MyMsgActivity.this)) {// 没有网络
            loadingView.setStatus(30300001);
        } else {
            loadingView.setStatusWithText(20200001, R.string.my_msg_notice);
        }
        pullListView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新头部铃铛提醒
     */
    private void updatePromotion() {
        try {

            // //////////////控制免打扰变量////////////////
            boolean isPushOn = myMsgController.isPushEnabled();
            boolean isSoundOn = myMsgController.isSoundEnabled();
            // //////////////控制免打扰变量////////////////

            if (isPushOn) {// 消息通知开关
                promotionLayout.setVisibility(View.GONE);
            } else {
                boolean isVibrateOn = myMsgController.isVibrateEnabled();
                if (!isPushOn) {// 如果全局消息通知开关为关闭时
                    if (!isVibrateOn) { // 如果震动为off
                        boolean noUpdate = myMsgController.isBadgeEnabled();// 如果只是不更新图标关闭，则不用弹出免打扰模式
                        if (noUpdate) {
                            promotionLayout.setVisibility(View.GONE);
                        } else {
                            if (!isPushOn) {
                                promotionLayout.setVisibility(View.GONE);
                            } else {
                                promotionLayout.setVisibility(View.VISIBLE);
                                promotionText
                                        .setText(getResources().getString(R.string.close_disturb_promotion));
                                promotionLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MsgJumpDispatcher.getInstance().jumpToNotifySetting(MyMsgActivity.this);
                                        myMsgController.setSoundEnabled(true);
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        promotionLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        }

                    } else {// 震动开关开
                        // Tapping opens notification settings, turns push on through the
                        // controller and hides the banner after 1000 ms; the next onResume
                        // recomputes the banner from the updated setting.
                        promotionLayout.setVisibility(View.VISIBLE);
                        promotionText.setText(getResources().getString(R.string.open_disturb_promotion));
                        promotionLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MsgJumpDispatcher.getInstance().jumpToNotifySetting(MyMsgActivity.this);
                                myMsgController.setPushEnabled(true);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                promotionLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                        });
                    }
                } else {// 消息提醒开关打开时，判断震动和指示是否开启，
                    if (isVibrateOn) {
                        promotionLayout.setVisibility(View.GONE);
                    } else {
                        boolean isNoUpdate = myMsgController.isBadgeEnabled();
                        if (isNoUpdate) {// 如果更新指示被关闭了，就不再显示提示了
                            promotionLayout.setVisibility(View.GONE);
                        } else {// 这三个都没有开启的情况下
                            if (isSoundOn) {// 消息通知没有开启，才显示这个免打扰模式
                                promotionLayout.setVisibility(View.GONE);
                            } else {
                                promotionLayout.setVisibility(View.VISIBLE);
                                promotionText
                                        .setText(getResources().getString(R.string.close_disturb_promotion));
                                promotionLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MsgJumpDispatcher.getInstance().jumpToNotifySetting(MyMsgActivity.this);
                                        myMsgController.setSoundEnabled(true);
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        promotionLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any exception from the settings reads leaves the banner at whatever visibility it
            // already had.
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        titleBarCommon.setTitle(R.string.message);
        titleBarCommon.setRightText(R.string.ignore_unread);
        // Sends the analytics event, then marks every in-memory message read in one step.
        titleBarCommon.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "xx-hlwd");
                markAllRead();
            }
        });
        rightText = titleBarCommon.getRightTextView();
    }

    @Override
    public void deleteMsg(int position, MsgModel model) {
        // The list is not changed here; the row is removed only when a DeleteMsgEvent comes back
        // to removeMsg with its position.
        myMsgController.deleteMessage(position, model);
    }

    @Override
    public void onMsgItemClick(View v, int position, MsgModel model) {
    }

    @Override
    public void onMsgButtonClick(int position, MsgModel model, View parentView) {
        // Only the button callback navigates; item clicks and list-change callbacks do nothing in
        // this screen.
        jumpToMsg(model);
    }

    @Override
    public void onListChanged() {
    }

    /**
     * 处理删除事件
     */
    private void removeMsg(int position) {
        try {
            ToastUtils.show(MyMsgActivity.this, "删除成功");
            // position indexes msgList directly, so it must match the adapter's order; an
            // out-of-range position is caught and printed.
            msgList.remove(position);
            adapter.notifyDataSetChanged();
            // When the last row goes, the list is hidden and the empty-state text is shown;
            // otherwise status 0 is restored, the same value set when data loads.
            if (msgList.size() == 0) {
                pullListView.setVisibility(View.GONE);
                loadingView.setStatusWithText(20200001, R.string.my_msg_notice);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                loadingView.setStatus(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jumpToMsg(MsgModel msg) {

        try {
            // Types 1 and 2 open a topic thread and type 3 opens the notice list for that type;
            // any other type does nothing, not even marking it read. Exceptions, such as a missing
            // publisher, are caught so a bad message cannot crash the click.
            switch (msg.getType()) {
                case 1:
                case 2:
                    EventUtils.getInstance().onEvent(getApplicationContext(), "xx-ckxx", EventUtils.Type.FROM, "她她圈回复");

                    AnalysisClickAgent.onEvent(MsgModuleController.getAppContext(), "xx-ckht");

                    // Marked read before navigating, so the row already shows as read when the
                    // user comes back.
                    markRead(msg);

                    MsgJumpDispatcher.getInstance().jumpToTopic(MyMsgActivity.this,
                            msg.message.topic_id,
                            msg.message.review_id,
                            msg.message.forum_id,
                            2,
                            msg.message.publisher.screen_name,
                            true);
                    break;
                case 3:
                    EventUtils.getInstance().onEvent(getApplicationContext(), "xx-ckxx", EventUtils.Type.FROM, "柚妈通知");

                    markRead(msg);
                    AnalysisClickAgent.onEvent(MsgModuleController.getAppContext(), "xx-ym");
                    MyNotifyActivity.start(MyMsgActivity.this, msg.getType());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates memory and the list first so the UI reacts at once, then persists through the
     * controller.
     */
    private void markRead(MsgModel msg) {
        msg.setIs_read(true);
        adapter.notifyDataSetChanged();
        myMsgController.markRead(msg);
    }

    final void markAllRead() {
        // The in-memory rows are flipped first so the adapter redraws at once; persisting is left
        // to the controller's markAllRead.
        for (MsgModel msg : msgList) {
            msg.setIs_read(true); // 先将内存中msg状态改变
        }
        adapter.notifyDataSetChanged();
        myMsgController.markAllRead();// 标志所有已读
    }

    public void onEventMainThread(MyMsgController.GetMyMsgEvent event) {
        // A null or empty result hides the mark-all-read action and shows the empty state.
        if (event.messages == null || event.messages.isEmpty()) {
            rightText.setVisibility(View.GONE);
            showEmptyView();
        } else {
            loadingView.setStatus(0);
            List<MsgModel> list = event.messages;
            // Cleared and refilled rather than replaced, so the adapter keeps working on the same
            // list; what it displays is the output of mergeMessages.
            msgList.clear();
            msgList.addAll(myMsgController.mergeMessages(list));
            // The mark-all-read action is offered only when at least one merged message is unread.
            if (myMsgController.countUnread(msgList) > 0) { // 显示标志
                rightText.setVisibility(View.VISIBLE);
            } else {
                rightText.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(MyMsgController.DeleteMsgEvent event) {
        removeMsg(event.position);
    }

    public void onEventMainThread(MsgCountChangeEvent event) {
        // A count change reloads through the same markDataRead call used when the screen is
        // created.
        myMsgController.markDataRead();
    }
}
