/*
 * Runs a background thread that wakes every 30 seconds. While the app is in the foreground, it
 * either starts the time-axis polling dispatcher and announces this on the EventBus, or announces
 * a stop when the screen is locked. The thread starts in onCreate and ends once onDestroy clears
 * the running flag. The service also stops the dispatcher on an account-switch event, and it hands
 * out itself to bound clients through TimeSyncServiceBinder.
 */
package com.velmefen.baby.common.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.polling.BabyTimePollingDispatcher;
import com.velmefen.baby.common.event.SwitchAccountWhenUploadPicEvent;
import com.velmefen.baby.common.event.TimeAixsPollingEvent;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

public class TimeSyncService extends Service {
    private static final String TAG = TimeSyncService.class.getName();

    public class TimeSyncServiceBinder extends Binder {
        public TimeSyncService getService() {
            return TimeSyncService.this;
        }
    }

    /**
     * Set by the sync thread itself and cleared by onDestroy. The loop checks it only after each
     * sleep, so startPolling can run once more after it is cleared.
     */
    protected boolean running = false;
    Thread syncThread;

    private final long pollIntervalMs = 30000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, and this registration is what delivers
        // events to onEventMainThread.
        EventBus.getDefault().register(this);

        try {
            startSyncThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return new TimeSyncServiceBinder();
    }

    public void startPolling() {
        // Nothing happens while the app is in the background, which is the case stopPolling
        // handles instead.
        if (!PackageUtil.isAppInBackground(BabyApplication.getContext())) {
            boolean isLockScreen = isScreenLocked(BabyApplication.getContext());
            LogUtils.debug(TAG, "TimeAxisPollingUtil startPolling. isLockScreen:" + isLockScreen);
            if (isLockScreen) {
                LogUtils.debug(TAG, "TimeAxisPollingUtil stopPolling.");
                EventBus.getDefault().post(new TimeAixsPollingEvent(false));
            } else {
                BabyTimePollingDispatcher.getInstance().dispatchStart();
                EventBus.getDefault().post(new TimeAixsPollingEvent(true));
            }
        }
    }

    private boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // 判断当前状态是否处于锁屏界面
        return km.inKeyguardRestrictedInputMode();
    }

    public void stopPolling() {
        if (PackageUtil.isAppInBackground(BabyApplication.getContext())) {
            LogUtils.debug(TAG, "TimeAxisPollingUtil stopPolling.");
            EventBus.getDefault().post(new TimeAixsPollingEvent(false));
        }
    }

    private void startSyncThread() {
        if (!running) {
            if (syncThread != null) {
                syncThread = null;
            }
            syncThread = new Thread(new Runnable() {
                public void run() {
                    running = true;
                    try {
                        while (running) {
                            // The first poll happens only after a full 30-second sleep, not at
                            // start.
                            Thread.sleep(pollIntervalMs);
                            startPolling();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    running = false;
                }
            });
            syncThread.start();
        }
    }

    /**
     * 切换账号后先停止ticket
     */
    public void onEventMainThread(SwitchAccountWhenUploadPicEvent event) {
        // The dispatcher is stopped only once the application reports it is initialized.
        if (BabyApplication.isInitialized()) {
            BabyTimePollingDispatcher.getInstance().dispatchStop();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        syncThread = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Runs after unregistering, and it posts a stop event only if the app is in the
        // background.
        stopPolling();
    }
}
