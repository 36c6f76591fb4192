/*
 * Long-lived background service that sets itself up when created. It injects its fields, registers
 * on the default event bus, runs the virtual login check, reschedules all reminders and starts the
 * time sync service. Injection has to come first in onCreate, since the login check and the
 * reminder refresh both use injected fields. Afterwards, network-connected and polling events
 * repeat the login check, and clients that bind get a binder that exposes this instance.
 */
package com.velmefen.baby.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.event.TimeAixsPollingEvent;
import com.velmefen.baby.common.service.TimeSyncService;
import com.velmefen.baby.common.event.TimeAxisNetWorkChangedEvent;
import com.velmefen.baby.controller.CoreController;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.manager.AccountManager;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class CoreService extends Service {

	private static final String TAG = "CoreService";

    @Inject
    ReminderController reminderController;

	@Inject
	LoginController loginController;

	@Inject
	AccountManager accountManager;

    @Inject
    CoreController mCoreController;

	public CoreService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logWithTag(TAG, TAG + " start");
        BabyApp.inject(this);
        EventBus.getDefault().register(this);
        // Runs after injection and bus registration and before the reminder refresh.
        loginVirtualIfNeeded();
        reminderController.refreshAllReminders();
        startService(new Intent(this, TimeSyncService.class));
    }

	private void loginVirtualIfNeeded() {
		LogUtils.logWithTag(TAG, "TimeAxisPollingUtil initLoginVirtual");
		// Either case leads to a virtual login with 0L; any other account type leaves the session
		// unchanged.
		if (accountManager.getAccount2() == null || accountManager.getAccount2().getType() == 2) {
			LogUtils.logWithTag(TAG, "TimeAxisPollingUtil loginController.loginVirtual(0)");
			loginController.loginVirtual(0L);
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
        return new QuavoLixServiceBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed, and recreation runs onCreate
		// again, which restores the bus registration.
		return START_STICKY;
	}

	/**
	 * 网络改变
	 */
	public void onEventMainThread(TimeAxisNetWorkChangedEvent event) {
		// Only a change to connected triggers the login check; a disconnect is ignored.
		if (event.connected) {
			loginVirtualIfNeeded();
		}
	}

	/**
	 * 轮询时间事件
	 */
	public void onEventMainThread(TimeAixsPollingEvent event) {
		loginVirtualIfNeeded();
	}

	public class QuavoLixServiceBinder extends Binder {
        public CoreService getService() {
			return CoreService.this;
		}
	}
}
