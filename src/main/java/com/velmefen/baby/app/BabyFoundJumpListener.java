/*
 * Serves the Found tab's jump callbacks. getJumpType adds the number of timelines from
 * TimeAxisManager to the number of found-history records not yet uploaded. onJump posts a
 * CancleCollectTipsEvent on the default EventBus. The fields are filled after construction by
 * BabyFoundJumpListener$$InjectAdapter.
 */
package com.velmefen.baby.app;

import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.found.found.IBabyFoundJumpListener;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.manager.FoundHisManager;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.seeyou.ui.activity.community.event.CancleCollectTipsEvent;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * 宝宝发现tab跳转监听
 * 
 *
 */
public class BabyFoundJumpListener  implements IBabyFoundJumpListener{

    @Inject
    protected IBabyInfoManager babyInfoManager;
    @Inject
    FoundHisManager foundHisManager;
    @Inject
    TimeAxisManager timeAxisManager;

    @Inject
    public BabyFoundJumpListener(){}

	@Override
	public int getJumpType() {
        FileStoreProxy.getIntValue("last_user_id", 0);
        // The user id comes from the FileStoreProxy key last_user_id, falling back to 0 when it is
        // not stored.
        List<TimeLineModel> timeLineModels = timeAxisManager.getTimeLines(FileStoreProxy.getIntValue("last_user_id", 0), babyInfoManager.getBabyBirthday());
        List<FoundHisDo> foundHisDos = foundHisManager.loadUnuploaded(FileStoreProxy.getIntValue("last_user_id", 0));
        // A null list counts as 0, so 2 timelines and a null history list give 2.
        int TimeLineCount = timeLineModels == null ? 0 : timeLineModels.size();
        int foundHisCount = foundHisDos == null ? 0 : foundHisDos.size();
		return TimeLineCount+foundHisCount;
    }

	@Override
	public void onJump() {
		// Delivered to every subscriber registered on the default bus for this event type.
		EventBus.getDefault().post(new CancleCollectTipsEvent());
	}
}
