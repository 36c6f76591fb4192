/*
 * Reacts to connectivity broadcasts by logging the active network's type and state. It then works
 * out whether Wi-Fi or mobile data is connected or connecting, and posts that result as a
 * TimeAxisNetWorkChangedEvent on the default EventBus. The event is posted only for the
 * connectivity-change action, and any other action only logs.
 */
package com.velmefen.baby.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velmefen.baby.common.event.TimeAxisNetWorkChangedEvent;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	 
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection at all, which is logged as a warning.
		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		if (activeNetInfo != null) // 网络连接
		{
			LogUtils.info("--Network Type  = " + activeNetInfo.getTypeName());
			LogUtils.info("--Network State = " + activeNetInfo.getState());
	 
			if (activeNetInfo.isConnected()) // 网络可用
			{
				LogUtils.info("--bxm Network connected");
			}
		} else // 网络断开或关闭
		{
			LogUtils.warn("--bxm Network unavailable");
		}
	 
		boolean isAvailble = false;
	 
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	 
		// Connecting counts as available, so the event can report true before the link is fully
		// up.
		if ((wifiInfo != null && wifiInfo.isConnectedOrConnecting())
				|| (mobileInfo != null && mobileInfo.isConnectedOrConnecting())) {
			isAvailble = true;
		}
 
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			EventBus.getDefault().post(new TimeAxisNetWorkChangedEvent(isAvailble));
		}
	 
		if (wifiInfo != null && wifiInfo.isConnected()) {
		 
		}
		if (mobileInfo != null && mobileInfo.isConnected()) {
		 
		}
	}
}
