/*
 * Supports the quick-set screen in two ways. It saves a draft of a baby's name, birthday and
 * gender through executeTask. It also turns the jump decision for new baby info into a
 * CreateBabyAlbumEvent, which the screen listens for to move on or stay.
 */
package com.velmefen.baby.ui.main.quickset;

import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.CreateBabyAlbumEvent;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class QuickSetController extends BabyTimeController {
	
	@Inject
	public QuickSetController(){}

	public void saveTempBabyInfo(final String nickname, final String birthday, final int gender) {
		// The values are captured in the task, whose run writes them to the temp_baby_name,
		// temp_baby_birthday and temp_baby_gender keys of FileStoreProxy.
		executeTask("save-temp-baby-info", new SaveTempBabyInfoTask(this, nickname, birthday, gender));
	}


	/**
	 * 宝宝资料填写完成后，进入引导页还是时光轴首页
	 */
	public void createBabyAlbum(BabyInfoDO babyInfo, int commitToServer) {
		// Only jump code 1 counts as success: code 1 posts CreateBabyAlbumEvent(true), and any
		// other code posts false.
		int jumpTarget = BabyTimeJumpDispatcher.getInstance().resolveJumpCode(babyInfo, commitToServer);
		EventBus.getDefault().post(new CreateBabyAlbumEvent(1 == jumpTarget));
	}

	private static class SaveTempBabyInfoTask implements Runnable {
		final String name;
		final String birthday;
		final int gender;
		final QuickSetController controller;

		SaveTempBabyInfoTask(QuickSetController controller, String name, String birthday, int gender) {
			this.controller = controller;
			this.name = name;
			this.birthday = birthday;
			this.gender = gender;
		}

		@Override
		public void run() {
			FileStoreProxy.setString("temp_baby_name", this.name);
			FileStoreProxy.setString("temp_baby_birthday", birthday);
			FileStoreProxy.setInt("temp_baby_gender", this.gender);
		}
	}
}
