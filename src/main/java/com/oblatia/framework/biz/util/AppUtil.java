/*
 * Identifies which of several known apps is running by matching its package name against the APP
 * constants. The PackageInfo is fetched once and kept, and every query method compares getApp's
 * result with one constant, under the instance's lock.
 */
package com.oblatia.framework.biz.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.oblatia.sdk.core.StringUtils;

public class AppUtil {

	private static AppUtil instance;
	private static final String TAG = "BehaviorController";
	/** 包信息*/
	private PackageInfo packageInfo;

	/**
	 * Each constant carries the package name that getApp compares against; NONE is the fallback
	 * when nothing matches.
	 */
	public enum APP {
		JINGQI("com.velmefen.seeyou"), YOUBAOBAO("com.velmefen.yunqi"),
		YUNQI("com.oblatia.yunqi"), YOUZIJIE("com.oblatia.youzijie"), BABY("com.velmefen.baby"), NONE("none");

		private String packageName;

		public String value() {
			return this.packageName;
		}

		private APP(String packageName) {
			this.packageName = packageName;
		}
	}

	/**
	 * The inner check runs again under the class lock, so only one instance is ever created.
	 */
	public static synchronized AppUtil getInstance() {
		if (instance == null) {
			synchronized (AppUtil.class) {
				if (instance == null) {
					instance = new AppUtil();
				}
			}
		}
		return instance;
	}

	private synchronized APP getApp(Context context) {
		try {
			// Cached after the first call, so later contexts are not used for the lookup.
			if (packageInfo == null) {
				packageInfo = PackageUtil.getPackageInfo(context);
			}
			APP defaultApp = APP.NONE;
			APP[] apps = APP.values();
			String packageName = packageInfo.packageName;
			// Constants are tried in declaration order and the first equal package name wins.
			for (APP app : apps) {
				if (StringUtils.isEqual(packageName, app.value())) {
					return app;
				}
			}
			return defaultApp;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return APP.NONE;
	}

	/**
	 * 是否为宝宝订发布的版本
	 */
	public synchronized boolean isYoubaobao(Context context) {
		return getApp(context).equals(APP.YOUBAOBAO);
	}

	/**
	 * 是否为经期pd发布的版本
	 */
	public synchronized boolean isJingqi(Context context) {
		return getApp(context).equals(APP.JINGQI);
	}

	/**
	 * 是否为雨期发布的版本
	 */
	public synchronized boolean isYunqi(Context context) {
		return getApp(context).equals(APP.YUNQI);
	}

	/**
	 * 是否为幼自洁发布的版本
	 */
	public synchronized boolean isYouzijie(Context context) {
		return getApp(context).equals(APP.YOUZIJIE);
	}

	/**
	 * 是否为宝宝版发布的版本
	 */
	public synchronized boolean isBaby(Context context) {
		return getApp(context).equals(APP.BABY);
	}

	/**
	 * Whether a share to Sina names the app's account: for each app of the maker's, none for
	 * another package.
	 */
	public synchronized boolean shouldTagShare(Context context) {
		// Also false when getApp failed, since that path returns NONE.
		return !getApp(context).equals(APP.NONE);
	}
}
