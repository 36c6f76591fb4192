/*
 * Checks the server for a newer app version and drives the update prompt. checkVersion fetches
 * version info, records through AppConfigurationManager whether an update payload came back, and
 * posts a VersionUpdateEvent on the EventBus. showUpdateDialog then either starts UpdateService or
 * records the declined version in the file store. The injected appConfigurationManager must be set
 * before the flag methods run.
 */
package com.velmefen.baby.user.manager.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.common.widget.BabyXiuAlertDialog;
import com.velmefen.baby.user.data.VersionUpdate;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.velmefen.baby.user.service.UpdateService;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class VersionManager extends BabyUserManager {

	@Inject
	AppConfigurationManager appConfigurationManager;

	public void checkVersion(HttpHelper httpHelper,int requestType) {
		HttpResult httpResult = fetchVersionInfo(httpHelper);
		// A null or unsuccessful response posts no event at all, so subscribers only hear about
		// completed checks.
		if(httpResult != null && httpResult.isSuccess()){
			VersionUpdate update = null;
			String json = httpResult.getResult().toString();
			// An empty payload clears the notified flag and posts the event with a null update.
			// Otherwise the JSON is parsed with fastjson into a VersionUpdate.
			if(TextUtils.isEmpty(json)){
				setUpdateNotified(false);
			}else{
				setUpdateNotified(true);
				LogUtils.debug(json);
				update = JSON.parseObject(json, VersionUpdate.class);
			}
			// requestType is passed through unchanged, so subscribers can tell which kind of check
			// produced the event.
			EventBus.getDefault().post(new VersionUpdateEvent(update, requestType));
		}
	}
	
	public HttpResult fetchVersionInfo(HttpHelper httpHelper) {
		Map<String, String> params = new HashMap<String, String>();
		// mode is always 1 for this check. requestVersion accepts other parameters when a caller
		// supplies its own.
		params.put("mode", "1");
		RequestParams requestParams = new RequestParams(params);
		return requestVersion(httpHelper, requestParams);
	}

	public HttpResult requestVersion(HttpHelper httpHelper,
			RequestParams requestParams) {
		HttpResult httpResult = null;
		try {
			httpResult = requestWithoutParse(httpHelper, API.CHECK_NEW_VERSION.getUrl(),
					API.CHECK_NEW_VERSION.getMethod(), requestParams);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return httpResult;
	}

	public boolean isUpdateIgnored() {
		// Returns appConfigurationManager's isNewVersion value. setUpdateNotified writes through
		// the setNewVersion counterpart.
		return appConfigurationManager.isNewVersion();
	}

	public void setIgnoredVersion(String versionName) {
		appConfigurationManager.setVersionName(versionName);
	}

	public void setUpdateNotified(boolean updateNotified) {
		appConfigurationManager.setNewVersion(updateNotified);
	}
	
	/**
	 * 更新弹窗
	 * 
	 * @param activity
	 * @param update
	 */
	public void showUpdateDialog(final Activity activity, final VersionUpdate update) {
		// update must be non-null. The title wraps its version between two fixed strings, and the
		// body is its what's-new text.
		BabyXiuAlertDialog xiuDialog = new BabyXiuAlertDialog(activity, StringToolUtils.buildString("发现",update.getVersion(),"版本"), update.getWhats_new());
		xiuDialog.setContentGravity(Gravity.LEFT);
		xiuDialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				// Accepting clears the notified flag, then starts the download service with the
				// application context rather than the dialog's activity.
				setUpdateNotified(false);
				UpdateService.startUpdate(activity.getApplicationContext(),
						update.getDownload_url());
			}

			@Override
			public void onCancle() {
				// Declining stores the version under cancel_updata_version in the file store.
				FileStoreProxy.setValue("cancel_updata_version",
						update.getVersion());
			}

		});
		xiuDialog.show();
	}
	
	public static class VersionUpdateEvent{
		/**
		 * These constants are plain ints for comparison with requestType. The event itself does
		 * not interpret them.
		 */
		public static int TYPE_NONE = 0;
		public static int TYPE_CHECK = 1;
		public static int TYPE_FORCE = 2;
		public int requestType;
		public VersionUpdate update;
		
		public VersionUpdateEvent(VersionUpdate update,int requestType){
			this.update = update;
			this.requestType = requestType;
		}
	}
}
