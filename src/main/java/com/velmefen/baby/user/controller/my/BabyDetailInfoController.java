/*
 * Relays baby profile changes to listeners. Each method hands a short named task to submitTask,
 * and that task posts an event on the default EventBus. Subscribers then learn of a new avatar URL
 * or of updated baby info for MineFragment.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.user.controller.BabyUserAvatarController;
import com.velmefen.baby.user.manager.my.BabyDetailInfoManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * 宝宝的详细信息管理
 */
public class BabyDetailInfoController extends BabyUserAvatarController {

	@Inject
	BabyDetailInfoManager babyDetailInfoManager;

	@Inject
	public BabyDetailInfoController() {

	}

	/**
	 * 更新MineFragment 宝宝信息 事件
	 */
	public static class UpdateMineFragmentBabyInfoEvent {
	}

	public void updateBabyAvatar(final String url) {
		// The url is captured as final, so the queued task posts the value given at call time.
		submitTask("update-baby-avatar", new Runnable() {
			@Override
			public void run() {
				// 发更新头像事件
				EventBus.getDefault().post(new UpdateBabyAvatarEvent(url));
			}
		});
	}

	/**
	 * 通知更新MineFragment的宝宝信息
	 */
	public void notifyMineFragmentBabyInfoUpdated() {
		submitTask("update-mine-fragment-baby-info", new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new UpdateMineFragmentBabyInfoEvent());
			}
		});
	}
}
