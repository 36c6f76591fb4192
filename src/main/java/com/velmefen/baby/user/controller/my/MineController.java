/*
 * Backs the user's own page. It reads and writes two switches kept in AppConfigurationManager,
 * stores a product id in FileStoreProxy, and runs the version and coin checks as background tasks.
 * Their results reach subscribers as MineDotMsgEvent. As a singleton, one instance and its
 * hasNewVersion flag are shared by every caller.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.user.manager.my.BabyManagementManager;
import com.velmefen.baby.user.manager.my.MineManager;
import com.velmefen.baby.user.manager.my.UCoinManager;
import com.velmefen.baby.user.manager.my.VersionManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MineController extends BabyUserAvatarController {

	@Inject
	AppConfigurationManager appConfigurationManager;
	@Inject
	UCoinManager uCoinManager;
	@Inject
	VersionManager versionManager;
	@Inject
	MineManager mineManager;
	@Inject
	BabyManagementManager mBabyManagementManager;
	/**
	 * Written from the check-new-version task. It is true when that request returned a successful
	 * result.
	 */
	boolean hasNewVersion = false;

	public boolean isNotifyEnabled() {
		return appConfigurationManager.isNewReplay();
	}

	public void setNotifyEnabled(boolean isNotifyEnabled) {
		appConfigurationManager.setNewReplay(isNotifyEnabled);
	}

	/**
	 * The vibrate switch is stored in the configuration's new-ucoin-action flag, so it and
	 * isVibrateEnabled share that one value.
	 */
	public void setVibrateEnabled(boolean vibrateEnabled) {
		appConfigurationManager.setNewUcoinAction(vibrateEnabled);
	}

	public boolean isVibrateEnabled() {
		return appConfigurationManager.isNewUcoinAction();
	}

	public void saveOldProductId(int productId) {
		FileStoreProxy.setIntValue("old_product_id", productId);
	}

	public int getOldProductId() {
		// Returns 0 when no id has been saved yet.
		return FileStoreProxy.getIntValue("old_product_id", 0);
	}

	public void checkNewVersion() {
		submitTask("check-new-version", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = versionManager
						.requestVersion(getHttpHelper(), (RequestParams) null);
				hasNewVersion = result != null && result.isSuccess();
				// The raw HttpResult is forwarded as it is, and it may be null, so subscribers
				// decide what counts as a new version.
				EventBus.getDefault().post(new MineDotMsgEvent(MineDotMsgEvent.TYPE_VERSION, result));
			}
		});
	}

	public void checkNewCoin() {
		submitTask("check-new-coin", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = uCoinManager.fetchNewProductTask(getHttpHelper());
				EventBus.getDefault().post(new MineDotMsgEvent(MineDotMsgEvent.TYPE_COIN, result));
			}
		});
	}

	public int getBabyCount() {
		return mBabyManagementManager.getBabyCount();
	}

	/**
	 * An inner, non-static class, so each event holds a reference to this controller. type tells
	 * subscribers which check produced result. This class only uses TYPE_COIN and TYPE_VERSION.
	 */
	public class MineDotMsgEvent {
		public static final int TYPE_COIN = 0;
		public static final int TYPE_OTHER = 1;
		public static final int TYPE_VERSION = 2;
		public HttpResult result;
		public int type;

		public MineDotMsgEvent(int type, HttpResult result) {
			this.result = result;
			this.type = type;
		}
	}
}
