/*
 * Gives code outside the object graph a TimeAxisController: the constructor asks BabyApplication
 * to inject this object, which fills controller for getController().
 */
package com.velmefen.baby.ui.main.timeaxis.receiver;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import javax.inject.Inject;

/**
 * 时间轴模块网络变换处理类
 */
public class TimeAixsNetworkJobHelper {

	@Inject
	TimeAxisController controller;

	public TimeAixsNetworkJobHelper() {
		BabyApplication.inject(this);
	}

	public TimeAxisController getController() {
		return controller;
	}

}
