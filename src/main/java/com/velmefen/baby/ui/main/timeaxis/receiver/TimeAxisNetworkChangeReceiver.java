/*
 * Reacts to connectivity broadcasts by checking whether WiFi or mobile data is connected. It posts
 * a TimeAxisNetworkChangeType event on the default EventBus and schedules one of three handler
 * messages two seconds later. Before each schedule it removes any pending message with the same
 * code, so a burst of identical changes runs the work only once. When the message is handled, it
 * pauses or resumes BabyQiniuUploadUtil and sets the UpLoadStatusUtil state from the
 * TimeAxisController counts. onReceive assigns controller before scheduling anything, and the
 * delayed handler methods read that field.
 */
package com.velmefen.baby.ui.main.timeaxis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.util.BabyQiniuUploadUtil;
import com.velmefen.baby.ui.util.PublishNetDefaultChooseUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

public class TimeAxisNetworkChangeReceiver extends BroadcastReceiver {

	/** 网络断开 */
	private final int netBreakMsg = 1000;
	/** wifi连接上传数据 */
	private final int wifiUploadMsg = 1009;
	/** 网络重新连接RePublishEvent */
	private final int republishMsg = 1010;

	TimeAxisController controller;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before BabyApplication reports it is initialized are ignored: no
		// event is posted and nothing is scheduled.
		if (BabyApplication.isInitialized()) {
			// A new helper is injected on each broadcast, and the controller it returns is what
			// the delayed handler methods use later.
			controller = new TimeAixsNetworkJobHelper().getController();
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getNetworkInfo can return null when the device has no network of that type, and null
			// is treated as not connected.
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean isWifi = wifiInfo == null ? false : wifiInfo.isConnected();
			boolean isMobile = mobileInfo == null ? false : mobileInfo
					.isConnected();
			// If both networks are connected, isWifi wins, so the event type is 1 and the WiFi
			// upload is scheduled.
			if (!isWifi && !isMobile) {
				// -1: 网络断开
				EventBus.getDefault()
						.post(new TimeAxisNetworkChangeType(-1));
				LogUtils.debug("网络断开");
				// Only pending messages with this code are removed; messages with the other two
				// codes stay queued.
				if (handler.hasMessages(netBreakMsg)) {
					handler.removeMessages(netBreakMsg);
				}
				handler.sendEmptyMessageDelayed(netBreakMsg, 2 * 1000);
			} else {
				// 1: wifi, 0: 移动网络
				EventBus.getDefault().post(
						new TimeAxisNetworkChangeType(isWifi ? 1 : 0));
				scheduleUploadForNetwork(isWifi);
			}
		}

	}
	
	private void scheduleUploadForNetwork(boolean isWifi) {

        if (isWifi) {
            LogUtils.debug("wifi 连接上传数据，发起wifi发布的任务");
            if (handler.hasMessages(wifiUploadMsg)) {
                handler.removeMessages(wifiUploadMsg);
            }
            handler.sendEmptyMessageDelayed(wifiUploadMsg, 2 * 1000);
        } else {
            LogUtils.debug("网络重新连接RePublishEvent");
            if (handler.hasMessages(republishMsg)) {
                handler.removeMessages(republishMsg);
            }
            handler.sendEmptyMessageDelayed(republishMsg, 2 * 1000);
        }

    }
	
	/**
	 * The no-argument Handler uses the Looper of the thread that constructs the receiver, and
	 * handleMessage runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes other than the three below are ignored.
			if (msg.what == wifiUploadMsg) {
				handleWifiUpload();
			} else if (msg.what == republishMsg) {
				handleMobileUpload();
			} else if (msg.what == netBreakMsg) {
				handleNetworkBreak();
			}
		};
	};

	/**
	 * Marks uploads and pauses the uploader, then shows NET_BREAK only when there is publish data
	 * left to send, otherwise HIDE.
	 */
	final void handleNetworkBreak() {
        LogUtils.debug("网络断开");
		controller.markUploading();
		BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).pause();
		if (controller.hasPublishData()) {
			UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.NET_BREAK);
		} else {
			UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
		}
	}
	
	/**
	 * Publish data is cleared before the counts are read. The branch order sets the state: an
	 * upload in progress or a count above 0 triggers a sync and START; errors show FAILED only
	 * when nothing is pending; otherwise HIDE. The uploader is resumed in every branch.
	 */
	final void handleWifiUpload() {
		controller.clearPublishData();
		int publishCount = controller.getPublishCount2();
		LogUtils.debug("WiFi:");
		if (controller.isPublishInProgress()) {
			controller.syncPublishData();
			UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.START);
		} else if (publishCount > 0) {
			controller.syncPublishData();
			UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.START);
		} else if (controller.getErrorCount() > 0) {
			UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
		} else {
			UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
		}

		// resume(wifi时恢复上传)
		BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).resume();
	}
	
	/**
	 * Mobile data uploads only when a default choice exists and that choice is mobile.
	 */
	final void handleMobileUpload() {
		boolean isDefaultUpload = PublishNetDefaultChooseUtil.hasChosen()
				&& PublishNetDefaultChooseUtil.isMobileChosen();
		if (isDefaultUpload) {
			LogUtils.debug("移动网络:强制上传");
			controller.clearPublishData();
			// Unlike the WiFi path, an upload already in progress is not synced again here; only a
			// positive publish count triggers syncPublishData.
			if (controller.isPublishInProgress()) {
				// 正在上传
				UpLoadStatusUtil.getInstance().setState(
						UpLoadStatusUtil.UploadState.START);
			} else if (controller.getPublishCount2() > 0) {
				// 移动网络上传
				controller.syncPublishData();
				UpLoadStatusUtil.getInstance().setState(
						UpLoadStatusUtil.UploadState.START);
			} else if (controller.getErrorCount() > 0) {
				UpLoadStatusUtil.getInstance().setState(
						UpLoadStatusUtil.UploadState.FAILED);
			} else {
				UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
			}
			// resume(移动网络,开始或恢复)
			BabyQiniuUploadUtil.getInstance(BabyApplication.getContext())
					.resume();
		} else {
			// Waiting for WiFi: uploads are marked and the uploader is paused. The state becomes
			// UPLOADING_PAUSE, WIFIPUBLSH when getUploadingCount is above 0, FAILED, or HIDE, in
			// that order.
			LogUtils.debug("移动网络:待WiFi上传");
			controller.markUploading();
			if (controller.isPublishInProgress()) {
				UpLoadStatusUtil.getInstance().setState(
						UpLoadStatusUtil.UploadState.UPLOADING_PAUSE);
			} else if (controller.getUploadingCount() > 0) {
				UpLoadStatusUtil.getInstance().setState(
						UpLoadStatusUtil.UploadState.WIFIPUBLSH);
			} else if (controller.getErrorCount() > 0) {
				UpLoadStatusUtil.getInstance().setState(
						UpLoadStatusUtil.UploadState.FAILED);
			} else {
				UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.HIDE);
			}

			// pause(移动网络,需暂停)
			BabyQiniuUploadUtil.getInstance(BabyApplication.getContext())
					.pause();
		}
	}

	/**
	 * 网络变换类型
	 */
	public static class TimeAxisNetworkChangeType {
		/**
		 * onReceive posts -1 when no network is connected, 0 for mobile data and 1 for WiFi.
		 */
		public int type;

		public TimeAxisNetworkChangeType(int type) {
			this.type = type;
		}

	}

}
