/*
 * Home-screen controller that Dagger builds and injects with message, configuration, reminder and
 * coin collaborators. Its main job is to post red-dot counts for the "/mine" tab on EventBus,
 * based on stored flags and configuration. It also shows a low-data toast on mobile networks,
 * routes notification intents to their target activity, posts a close-previous event, and reports
 * login and first-open state.
 */
package com.velmefen.baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.event.ClosePreviousEvent;
import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.user.manager.my.UCoinManager;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * 首页业务逻辑部分
 */
public class MainController extends BabyCommonController {

    @Inject
    MsgManager msgManager;

    @Inject
    AppConfigurationManager appConfigurationManager;

    @Inject
    ReminderController reminderController;

    @Inject
    UCoinManager uCoinManager;

    @Inject
    MainController() {
        //构造函数必须为 @Inject 注解
    }

    /**
     * 更新“我的”消息点
     */
    public void updateMineCounts() {
        updateMineCountsWithAppContext();
    }

    /**
     * 使用 BabyApp 的 Context 更新“我的”消息点
     */
    void updateMineCountsWithAppContext() {
        // Uses the application context, so callers need no Activity.
        postMineCounts(BabyApp.getContext());
    }

    /**
     * 消息点，回复点广播更新
     */
    public void postMineCounts(Context context) {

        // Reminders are refreshed only until is_enter_today_baby is stored as true.
        if (!FileStoreProxy.getBoolean("is_enter_today_baby", false)) {
            reminderController.refreshAfterChange();
        }
        // Posts 1 for the /mine dot until is_photo_safety_tab_dot_has_shown is set, and 0 after
        // that. A new reply then posts 1 again, so with the flag set and a new reply, two events
        // go out: 0 then 1.
        if (!FileStoreProxy.getBoolean("is_photo_safety_tab_dot_has_shown", false)) {
            EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        } else {
            EventBus.getDefault().post(new MsgCountEvent("/mine", 0L));
        }
        if (appConfigurationManager.isNewReplay()) {
            EventBus.getDefault().post(new MsgCountEvent("/mine", 1L));
        }
    }

    public void showLowConsumeToast(Context context) {
        // Any exception from the checks is printed and swallowed, so the toast simply doesn't
        // appear.
        try {
            if (NetWorkStatusUtil.isConnected(context)) {
                if (!NetWorkStatusUtil.isWifi(context)) {
                    // The toast shows only when connected, not on Wi-Fi, and with low-consume mode
                    // on.
                    if (appConfigurationManager.isLowConsume()) {
                        ToastUtils.showRes(context, R.string.toast_low_consume);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 已经打开过主Activity
     */
    public boolean hasFirstOpenMainActivity() {
        // Reads the "G_FileStoreProxy" preferences directly. Only the key's presence counts, not
        // its value.
        return BabyApp.getContext().getSharedPreferences("G_FileStoreProxy", Context.MODE_PRIVATE).contains("first_open_main_activity");
    }

    public void closePreviousPages() {
        EventBus.getDefault().post(new ClosePreviousEvent());
    }


    public void handleNotifyIntent(Intent intent, Activity ac) {
        String classNameForNotify = intent.getStringExtra("class_name_for_notify");
        // With no class name, the intent is started as is. A MainActivity name goes through
        // MainActivity.start with "home". Any other name is resolved by reflection and started
        // with the slide animation.
        if (!StringToolUtils.isEmpty(classNameForNotify)) {
            if (classNameForNotify.equals(MainActivity.class.getName())) {
                MainActivity.start(BabyApp.getContext(), "home");
            } else {
                try {
                    // An unknown class name is printed and ignored, so nothing is started.
                    intent.setClass(BabyApp.getContext(), Class.forName(classNameForNotify));
                    BabyApp.getContext().startActivity(intent);
                    ac.overridePendingTransition(R.anim.activity_animation_new_in, R.anim.activity_animation_old_out);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            BabyApp.getContext().startActivity(intent);
        }
    }

    /**
     * true:已登录
     * false：未登录
     */
    public boolean hasValidAccount(){
        // A missing account, or one of type 2, counts as not logged in.
        return !(accountManager.getAccount() == null ||accountManager.getAccount().getType() == 2);
    }
}
