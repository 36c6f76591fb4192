/*
 * Fetches the email accounts used on this device over HTTP on a background task. The outcome is
 * reported through UpdateLocalAccountEvent, which carries either the parsed account list or an
 * error message, with the other field null.
 */
package com.velmefen.baby.user.controller.login;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.LocalAccountDO;
import com.velmefen.baby.user.manager.login.LocalAccountManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

public class LocalAccountController extends BabyUserController {

	@Inject
	LocalAccountManager localAccountManager;

	public static class UpdateLocalAccountEvent {
		public List<LocalAccountDO> accounts;
		public String errorMessage;

		public UpdateLocalAccountEvent(List<LocalAccountDO> as, String errorMsg) {
			accounts = as;
			errorMessage = errorMsg;
		}
	}

	/**
	 * 获取本地保存的邮箱登录过的账号
	 */
	public void loadLocalAccounts() {
		submitTask("get-local-account", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = localAccountManager.getLocalAccounts(getHttpHelper());
				if (!result.isSuccess()) {
					// The error body is parsed as JSON into ErrorDO. If nothing parses, the
					// default message is kept.
					ErrorDO error = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
					String errorMsg = "获取数据失败";
					// When the error body parses, its message field becomes the event's text.
					if (error != null) {
						if (!StringUtils.isEmpty("获取数据失败"))
							errorMsg = error.message;
					}
					EventBus.getDefault().post(new UpdateLocalAccountEvent(null, errorMsg));
				} else {
					// A successful payload is turned into a string and parsed as a JSON array of
					// LocalAccountDO.
					List<LocalAccountDO> as = YuerJSONUtil.getInstance().parseArray(LocalAccountDO.class, result.getResult().toString());
					EventBus.getDefault().post(new UpdateLocalAccountEvent(as, null));
				}
			}
		});
	}
}
