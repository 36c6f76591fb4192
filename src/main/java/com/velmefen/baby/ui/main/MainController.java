/*
 * Runs main-screen checks that report their results over EventBus rather than through return
 * values. refresh leads to checkFeedback, which posts a MsgCountEvent for /mine that MainActivity
 * turns into a badge. checkLowConsume shows a toast on mobile data, and closePreviousActivities
 * broadcasts a ClosePreviousEvent.
 */
package com.velmefen.baby.ui.main;

import android.content.Context;

import com.velmefen.baby.R;
import com.velmefen.baby.common.BabyAppController;
import com.velmefen.baby.common.MsgCountEvent;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.manager.my.UCoinManager;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * 主页面逻辑处理
 */
public class MainController extends BabyAppController {
    @Inject
    UCoinManager uCoinManager;
    @Inject
    MsgManager msgManager;
    @Inject
    AppConfigurationManager appConfigurationManager;

    /**
     * Package-private so that the adapter in the same package can call it.
     */
    @Inject
    MainController() {

    }

    /**
     * 刷新MainActivity 数据
     */
    public void refresh() {
        refreshInternal();
    }


    void refreshInternal() {
        checkFeedback(BabyApplication.getContext());
    }

    /**
     * 反馈
     */
    public void checkFeedback(Context context) {
        // While the stored flag is true, this posts a count of 1 without syncing. Otherwise a
        // feedback sync runs and the b override receives the developer replies. Example: 3 replies
        // store true and post 3, while a null or empty list stores false and posts 0.
        if (appConfigurationManager.hasNewFeedbackReply()) {
            EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        } else {
            new FeedbackAgent(context).b().a(new Conversation.SyncListener() {

                @Override
                public void a(List<Reply> list) {
                }

                @Override
                public void b(List<DevReply> list) {
                    int count = list == null ? 0 : list.size();
                    appConfigurationManager.setHasNewFeedbackReply(count > 0);
                    EventBus.getDefault().post(new MsgCountEvent("/mine", count));
                }
            });
        }
    }

    public void checkLowConsume(Context context) {
        try {
            // Needs a network connection that is not Wi-Fi, and the tip setting enabled. Any
            // exception is printed and swallowed.
            if (NetWorkStatusUtil.isNetworkAvailable(context) && !NetWorkStatusUtil.isWifi(context)&&
                    appConfigurationManager.isLowConsumeTipEnabled()) {
                ToastUtils.show(context, R.string.toast_low_consume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFirstOpen() {
        // Tests only whether the key exists in the G_FileStoreProxy preferences, not what value it
        // holds.
        return BabyApplication.getContext().getSharedPreferences("G_FileStoreProxy", 0).contains("first_open_main_activity");
    }

    public void closePreviousActivities() {
        EventBus.getDefault().post(new ClosePreviousEvent());
    }
}
