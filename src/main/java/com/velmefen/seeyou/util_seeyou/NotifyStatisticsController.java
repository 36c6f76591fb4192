/*
 * Sends a notification statistics report to one of two server endpoints without blocking the
 * caller. Both report methods hand a task to ThreadUtil.runBackgroundNetworkTask. The task's
 * execute step makes the HTTP call through a fresh UtilsHttpHelper and only logs whether it
 * succeeded. onResult is empty, so callers never learn the outcome.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;

import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.seeyou.util.http.UtilsHttpHelper;

/**
 * 通知推送统计控制器
 * 
 */
public class NotifyStatisticsController {
	/**
	 * Created lazily by getInstance. The class keeps no per-call state, so all callers can share
	 * this one instance.
	 */
	private static NotifyStatisticsController instance;
	String logTag = "NotifyStatisticsController";

	public static NotifyStatisticsController getInstance() {
		if (instance == null) {
			instance = new NotifyStatisticsController();
		}
		return instance;
	}

	/**
	 * 在后台线程上报通知统计
	 */
	public void reportNotifyStatistics(final Context context, final int isDelay, final int channel, final int uid, final String sid, final String pushId) {
		try {
			// Any exception thrown while handing the task over is printed and swallowed, so a
			// report failure never reaches the caller.
			ThreadUtil.runBackgroundNetworkTask(context, new ThreadUtil.ITasker() {

				@Override
				public Object execute() {
					UtilsHttpHelper utilsHttpHelper = new UtilsHttpHelper();
					HttpResult result = utilsHttpHelper.reportNotifyStatistics(context, isDelay, channel, uid, sid, pushId);
					if (result.isSuccess()) {
						Use.printLog(logTag, "统计成功");
					} else {
						Use.printLog(logTag, "统计失败");
					}
					return null;
				}

				@Override
				public void onResult(Object result) {

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在后台线程通过另一个接口上报通知统计
	 */
	public void reportNotifyStatisticsAlt(final Context context, final int isDelay, final int channel, final int uid, final String sid, final String pushId) {
		try {
			// Same flow as reportNotifyStatistics; only the UtilsHttpHelper method that gets
			// called is different.
			ThreadUtil.runBackgroundNetworkTask(context, new ThreadUtil.ITasker() {

				@Override
				public Object execute() {
					UtilsHttpHelper utilsHttpHelper = new UtilsHttpHelper();
					HttpResult result = utilsHttpHelper.reportNotifyStatisticsAlt(context, isDelay, channel, uid, sid, pushId);
					if (result.isSuccess()) {
						Use.printLog(logTag, "统计成功");
					} else {
						Use.printLog(logTag, "统计失败");
					}
					return null;
				}

				@Override
				public void onResult(Object result) {

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
