package com.velmefen.baby.ui.main.quickset;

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
		// Hands the three values to a named task that writes them under the temp keys.
		executeTask("save-temp-baby-info", new QuickSetController$1(this, nickname, birthday, gender));
	}


	/**
	 * 宝宝资料填写完成后，进入引导页还是时光轴首页
	 */
	public void createBabyAlbum(BabyInfoDO babyInfo, int commitToServer) {
		// Only a jump code of 1 reports success. Any other code reports failure, which keeps
		// QuickSetActivity open.
		int jumpTarget = BabyTimeJumpDispatcher.getInstance().resolveJumpCode(babyInfo, commitToServer);
		EventBus.getDefault().post(new CreateBabyAlbumEvent(1 == jumpTarget));
	}

}
