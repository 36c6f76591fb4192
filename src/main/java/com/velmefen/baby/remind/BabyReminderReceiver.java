/*
 * Forwards each broadcast to ReminderService, passing the received intent as the "intent" extra. A
 * partial wake lock is taken first so the CPU stays awake while the service starts.
 */
package com.velmefen.baby.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.velmefen.baby.service.ReminderService;
import com.oblatia.sdk.core.LogUtils;

public class BabyReminderReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.log("ReminderController", "onReceive");
		acquireWakeLock(context);
		Intent service = new Intent(context, ReminderService.class);
		service.putExtra("intent", intent);
		context.startService(service);
	}

	private void acquireWakeLock(Context context) {
		PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		WakeLock w = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
		// The lock is never released here and lapses by itself after 5000 ms.
		w.acquire(5000L);
	}
}
