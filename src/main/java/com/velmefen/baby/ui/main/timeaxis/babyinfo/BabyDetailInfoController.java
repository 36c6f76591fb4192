/*
 * Controller behind the baby information screen. It uses the inherited executeTask,
 * uploadBabyAvatar and getBabyInfo, and it reports results through EventBus events rather than
 * return values. Avatar upload, avatar loading and the refresh of the mine screen each post an
 * event that the screen's onEventMainThread handlers pick up. isBabyInfoChanged is a plain
 * comparison that the screen uses to decide whether a save is needed.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Context;

import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.LoaderImageView;

import de.greenrobot.event.EventBus;

import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentBabyInfoEvent;
import com.velmefen.baby.ui.util.BabyEventHelper;

import javax.inject.Inject;

public class BabyDetailInfoController extends BabyTimeController {

	@Inject
	public BabyDetailInfoController() {
	}

	public void updateBabyAvatar(final String avatar) {
		executeTask("update-baby-avatar",new Runnable(){
			public void run(){
				new BabyEventHelper().postBabyAvatarUpdate(avatar);
			}
		});
	}

	public void updateMineFragment() {
		executeTask("update-mine-fragment-baby-info",new Runnable(){
			public void run(){
				EventBus.getDefault().post(new UpdateMineFragmentBabyInfoEvent());
			}
		});
	}
	
	public void uploadAvatar(final String path, final int type) {
		uploadBabyAvatar(path, type, new BabyController.uploadAvatarListener() {

			public void onUploadSuccess(String arg0, final String arg1) {
				// Only type 2, the value the screen passes for the baby avatar, builds a full URL
				// from the returned key, stores it as the baby's avatar and passes it to the jump
				// dispatcher and jump info. Every type marks the cached avatar stale and posts the
				// success event.
				if (type == 2) {
					final String imgUrl = "http://static.example/" + arg1;
					BabyInfoDO info = getBabyInfo();
					info.setAvatar(imgUrl);
					BabyTimeJumpDispatcher.getInstance().jumpToPath(imgUrl);
					setJumpInfo(getTimeJumpOffset(), info);
				}
				userAvatarManager.setAvatarStale(true, type);
				EventBus.getDefault().post(new UploadAvatarEvent(true));
			}

			public void onUploadProcess(String arg0, int arg1, String arg2) {
			}

			public void onUploadFail(String arg0, String arg1, String arg2) {
				EventBus.getDefault().post(new UploadAvatarEvent(false));
			}

		});
	}

	public void loadAvatarWithPlaceholder(Context mContext,
			LoaderImageView avatar_pic, String avatarUrl, int placeholder) {
		userAvatarManager.displayAvatar(mContext, avatar_pic, avatarUrl, placeholder);
	}

	public void loadAvatar(final Context mContext,
			final LoaderImageView avatar_pic) {
		executeTask("loadAvatar", new Runnable() {
			public void run() {
				String babyAvatar = getBabyAvatar();
				// Falls back to the full local path that was saved when an avatar was picked
				// without time jump, so a picked photo that has not been uploaded still shows.
				// Type 2 makes the screen's handler display the image.
				if (StringToolUtils.isEmpty(babyAvatar)) {
					babyAvatar = FileStoreProxy
							.getValue("temp_baby_avatar_full_file_name");
				}
				EventBus.getDefault().post(
						new ModifyBabyInfoEvent.LoadBabyAvatarEvent(babyAvatar,
								2));// 事件回传到UI
			}
		});
	}
	
	public boolean isBabyInfoChanged(String oldName, String newName,
			String oldBirthday, String newBirthday, int oldGender, int newGender) {
		// Any null string makes the result false, so a value that was never set cannot count as
		// changed here. Otherwise any difference gives true; for example, gender 1 against gender
		// 2 with the same name and birthday.
		if (oldName == null || newName == null || oldBirthday == null
				|| newBirthday == null)
			return false;
		boolean changed = !oldName.equals(newName)
				|| !oldBirthday.equals(newBirthday) || oldGender != newGender;
		return changed;
	}
}
