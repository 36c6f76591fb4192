/*
 * Saves a new baby nickname in the background and then announces it. The task loads the current
 * baby info, sets the nickname, saves it under the current user id and posts
 * UpdateBabyNicknameEvent.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.controller.BabyUserController;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class BabyNicknameController extends BabyUserController {

	@Inject
	public BabyNicknameController() {

	}

	public static class UpdateBabyNicknameEvent {
		public String nickname;

		public UpdateBabyNicknameEvent(String nickname) {
			this.nickname = nickname;
		}
	}

	public void saveBabyNickname(final String nickname) {
		submitTask("save_baby_nickname", new Runnable() {
			@Override
			public void run() {
				BabyInfoDO info = babyInfoManager.getBabyInfo();
				info.setNickname(nickname);
				babyInfoManager.saveBabyInfo(accountManager.getUserId2(), info);
				// The event is posted only after saveBabyInfo returns, so subscribers see the
				// nickname once it has been stored.
				EventBus.getDefault().post(new UpdateBabyNicknameEvent(nickname));
			}
		});
	}

}
