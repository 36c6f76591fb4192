/*
 * Manager that asks the server for the accounts used on this device and hands back the response
 * unparsed.
 */
package com.velmefen.baby.user.manager.login;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

import java.io.IOException;

import javax.inject.Inject;

/**
 * 在本机登录过的帐号：服务器按请求带的设备号返回帐号列表(JSON 数组，每项 username、platform)
 */
public class LocalAccountManager extends BabyUserManager {

	@Inject
	public LocalAccountManager() {
	}

	/**
	 * 请求失败时返回的结果里 errorMsg 是服务器的错误内容；请求抛异常时返回不成功的空结果
	 */
	public HttpResult getLocalAccounts(HttpHelper httpHelper) {
		// Parse, IO and HTTP failures are only logged. A null result is replaced by a fresh
		// HttpResult, so callers never get null and must check whether the result succeeded.
		HttpResult result = null;
		try {
			// No parameters are sent; both the URL and the method come from the GET_LOCAL_ACCOUNT
			// entry.
			result = requestWithoutParse(httpHelper, API.GET_LOCAL_ACCOUNT.getUrl(), API.GET_LOCAL_ACCOUNT.getMethod(), null);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result != null ? result : new HttpResult();
	}
}
