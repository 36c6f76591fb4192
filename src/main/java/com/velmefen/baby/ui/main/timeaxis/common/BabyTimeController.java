/*
 * Gives time-axis controllers a shared view of the current baby and the jump time. Each value is
 * read live from the BabyTimeJumpDispatcher singleton rather than kept here, so every getter
 * reflects the latest setJumpInfo or setJumpBaby call. When no baby is set, the getters fall back
 * to empty strings, zero, null or a fixed default birthday. The class also submits network work at
 * priority 1, loads round avatars and maps server power codes onto an overridable status hook.
 */
package com.velmefen.baby.ui.main.timeaxis.common;

import android.content.Context;
import android.widget.ImageView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BabyController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

public class BabyTimeController extends BabyController {

	/**
	 * Wraps the runnable in a NetworkTask of the inherited taskGroup at priority 1 and hands it to
	 * the inherited taskManager; every request the subclasses make goes through here.
	 */
	@Override
	public void executeTask(String desc, HttpRunnable run) {
		taskManager.submit(new NetworkTask(desc, taskGroup, run).setPriority(1));
	}

	public boolean isTimeJumpEnabled() {
		return BabyTimeJumpDispatcher.getInstance().canJump();
	}
	
	/**
	 * Returns 0 when jumping is disabled. Subclasses pass this value as the key for publish and
	 * timeline queries, so turning the jump off switches all of them to key 0.
	 */
	public long getTimeJumpOffset() {
		if (!isTimeJumpEnabled()) {
			return 0;
		}
		return BabyTimeJumpDispatcher.getInstance().getJumpTime();
	}

	/**
	 * Complete means a non-null baby with a non-empty nickname, a non-empty birthday and a
	 * non-zero gender.
	 */
	public boolean isCurrentBabyInfoComplete() {
		BabyInfoDO babyInfo = getBabyInfo();
		return babyInfo != null && !StringToolUtils.isEmpty(babyInfo.getNickname())
				&& !StringToolUtils.isEmpty(babyInfo.getBirthday()) && babyInfo.getGender() != 0;
	}

	/**
	 * Applies the same rule as isCurrentBabyInfoComplete to a given baby, which must not be null
	 * because it is dereferenced without a check.
	 */
	public boolean isBabyInfoComplete(BabyInfoDO babyInfo) {
		return (!StringToolUtils.isEmpty(babyInfo.getNickname()) && !StringToolUtils.isEmpty(babyInfo.getBirthday()) && babyInfo
				.getGender() != 0);
	}

	public String getJumpTag() {
		return BabyTimeJumpDispatcher.getInstance().getJumpPath();
	}

	public BabyInfoDO getBabyInfo() {
		return BabyTimeJumpDispatcher.getInstance().getJumpBabyInfo();
	}

	public boolean hasBabyInfo() {
		return getBabyInfo() != null;
	}

	public String getBabySn() {
		return getBabyInfo() != null ? getBabyInfo().getBaby_sn() : "";
	}

	public long getBabyOrder() {
		return getBabyInfo() != null ? getBabyInfo().getBaby_order() : 0;
	}

	public String getBabyNickname() {
		return getBabyInfo() != null ? getBabyInfo().getNickname() : "";
	}

	/**
	 * Unlike the other getters, this falls back to a fixed date string instead of an empty one, so
	 * callers that parse the birthday still get a date.
	 */
	public String getBabyBirthday() {
		return getBabyInfo() != null ? getBabyInfo().getBirthday() : "2016-01-01";
	}

	public String getBabyAvatar() {
		return getBabyInfo() != null ? getBabyInfo().getAvatar() : "";
	}

	/**
	 * Only an is_own value of exactly 1 counts as own.
	 */
	public boolean isOwnBaby() {
		return getBabyInfo() != null && getBabyInfo().getIs_own() == 1;
	}

	public int getIdentityId() {
		return getBabyInfo() != null ? getBabyInfo().getIdentity_id() : 0;
	}

	public String getIdentityName() {
		return getBabyInfo() != null ? getBabyInfo().getIdentity_name() : null;
	}

	public long getTimeJumpTime() {
		return BabyTimeJumpDispatcher.getInstance().getDefaultJumpTime();
	}

	// Without a network connection the power check is skipped and treated as passed
	public boolean isNetworkPowerOk() {
		// getPowerCode returns the constant 2, so the check also passes when connected; the logged
		// code is that constant.
		if (NetWorkStatusUtil.isConnected(BabyApplication.getContext())) {
			int powerCode = getPowerCode();
			LogUtils.log("powerCode" + powerCode);
			if (powerCode != 2) {
				return false;
			}
		}
		return true;
	}

	public boolean hasPowerCode() {
		return getPowerCode() == 2;
	}

	private int getPowerCode() {
		return 2;
	}

	/**
	 * 1009 and 1011 both map to status 1 and 1010 maps to status 0; any other code leaves the hook
	 * uncalled.
	 */
	public void handlePowerCode(int powerCode) {
		if (powerCode == 1009
				|| powerCode == 1011) {
			onStatusChanged(1);
		} else if (powerCode == 1010) {
			onStatusChanged(0);
		}
	}

	/**
	 * Empty by default; subclasses override it to react to the status chosen in handlePowerCode.
	 */
	public void onStatusChanged(int status) {

	}

	/**
	 * True only when jumping is disabled, a current baby exists and its sn is not null.
	 */
	public boolean isBabySnValid() {
		return !isTimeJumpEnabled() && getBabyInfo() != null && !StringUtils.isNull(getBabyInfo().getBaby_sn());
	}

	public void loadBabyAvatar(Context context, LoaderImageView photo,
			String avatar, int sizeDp, int corner) {
			// Converts dp to pixels by screen density and truncates, so 64 dp at density 2.0 gives
			// 128 px. The same value is used for width and height, which makes the round image
			// square.
			int size = (int) (sizeDp * DeviceUtils.getDensity(context));
			ImageLoadParams imageLoadParams = new ImageLoadParams();
			imageLoadParams.failholder = R.drawable.apk_all_usericon;
			imageLoadParams.defaultholder = R.drawable.apk_all_usericon;
			imageLoadParams.scaleType = ImageView.ScaleType.CENTER_CROP;
			imageLoadParams.width = size;
			imageLoadParams.height = size;
			imageLoadParams.round = true;
			// A null avatar is replaced by a non-null string before the loader call; the failure
			// and default placeholders are both the generic user icon.
			if (avatar == null) {
				avatar = "fail";
			}
			ImageLoader.getInstance().loadImageToViewWithParams(context, photo, avatar, imageLoadParams, null);
	}

	public void loadAvatar(Context context, LoaderImageView imageView, String url) {
		// Uses a fixed size of 64 dp with corner 2.
		loadBabyAvatar(context, imageView, url, 64, 2);
	}

	public void refreshList() {
		requestTimeAxis(4);
	}

	public void setJumpInfo(long time, BabyInfoDO baby) {
		BabyTimeJumpDispatcher.getInstance().notifyJump(time, baby);
	}

	public void setJumpBaby(BabyInfoDO baby, int cmd) {
		BabyTimeJumpDispatcher.getInstance().resolveJumpCode(baby, cmd);
	}

	public void requestTimeAxis(int pageSize) {
		// Needs a current baby, since getBabyInfo() is dereferenced directly. Passes the jump
		// flag, the sn and is_own on to the inherited requestMultiBabySn.
		requestMultiBabySn(isTimeJumpEnabled(), getBabyInfo().getBaby_sn(), getBabyInfo().getIs_own(), pageSize);
	}
}
