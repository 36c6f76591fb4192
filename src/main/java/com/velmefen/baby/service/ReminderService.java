/*
 * Short-lived service that unpacks an intent wrapped inside the start intent and acts on that
 * intent's action. A reminder action parses the type and shows a notification through the injected
 * controller, passing whether another package's activity is on top. A time-change or register
 * action reschedules every reminder, and a notification-click action launches the wrapped intent
 * as an activity. Injection happens in onCreate, which the system calls before the first
 * onStartCommand, so the controller is already set when intents are handled.
 */
package com.velmefen.baby.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.remind.controller.ReminderController;
import com.oblatia.sdk.core.LogUtils;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class ReminderService extends Service {

    private final String TAG = "ReminderService";

    @Inject
    ReminderController reminderController;

    public ReminderService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logWithTag(TAG, TAG + " start");

        BabyApp.inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The system does not recreate this service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG + " destroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private void handleIntent(Intent intent) {
        // 截取intent  处理intent  弹出通知
        Intent mIntent = (Intent) intent.getParcelableExtra("intent");
        if (mIntent == null) {
        } else {
            String action = mIntent.getAction();
            if (action.equals("quavolix.action.reminders")) {
                // The type arrives as a string extra and is parsed to an int; the "context" extra
                // is read only for logging.
                int type = Integer.valueOf(mIntent.getStringExtra("type"));
                String content = mIntent.getStringExtra("context");
                Calendar c = Calendar.getInstance();
                LogUtils.logWithTag("ReminderController", "-----》接收器接收到消息onReceive：" + mIntent.getAction() + "  时间为：" + c.getTime().toLocaleString()
                        + "--->type:" + type + " --->content:" + content);
                LogUtils.logWithTag("ReminderController", type + "已开启，显示通知");

                reminderController.showNotification(mIntent, type, isAppInBackground());
            } else if (mIntent.getAction().equals("android.intent.action.TIME_SET")
                    || mIntent.getAction().equals("register.action.reminders")) {
                reminderController.refreshAllReminders();
            } else if (action.equals("notifyclick.action.reminders")) {
                LogUtils.logInfo("ACTION_NOTIFY_CLICK click");
                // Launches the wrapped intent exactly as it was received.
                startActivity(mIntent);
            }
        }
    }

    public boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. An empty list yields false; otherwise the result is true
        // when that task's top activity belongs to a different package.
        List<ActivityManager.RunningTaskInfo> runningProcesses = am.getRunningTasks(1);
        return !runningProcesses.isEmpty()
                && !runningProcesses.get(0).topActivity.getPackageName().equals(this.getPackageName());
    }
}
