/*
 * Shared base for the baby managers, adding push alias handling and the baby info upload on top of
 * BabyCommonManager, whose requestObject and baseDAO the subclasses use. The alias methods prefix
 * the userId with test_ when ConfigHelper reports the test environment. requestBabyInfo posts a
 * JSON body to POST_MULTI_BABY_DATA and parses the reply as BabyInfoDO.
 */
package com.velmefen.baby.user.manager;

import android.content.Context;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.ConfigHelper;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.manager.BabyCommonManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 宝宝相关业务管理类
 *
 */
public class BabyUserManager extends BabyCommonManager {

	@Inject
	ConfigHelper configHelper;

	@Inject
	public BabyUserManager() {
	}

	/**
	 * 设置推送别名，测试环境下别名加test_前缀
	 */
	public void setPushAlias(Context context, String userId, String info2) {
		// For userId 42 the alias is 42 normally and test_42 in the test environment;
		// unsetPushAlias applies the same rule, so it removes the alias this method set.
		if (!configHelper.isTestEnvironment()) {
			MiPushClient.setAlias(context, userId, info2);
		} else {
			MiPushClient.setAlias(context, "test_" + userId, info2);
		}
	}
	
	public void unsetPushAlias(Context context, String userId, String info2) {
		if (!configHelper.isTestEnvironment()) {
			MiPushClient.unsetAlias(context, userId, info2);
		} else {
			MiPushClient.unsetAlias(context, "test_" + userId, info2);
		}
	}

	/**
	 * 向服务器发送宝宝信息
	 */
	public HttpResult<BabyInfoDO> requestBabyInfo(HttpHelper urlHelper,
			String avatar, String nickName, String birthday, int gender,
			String babySn) {
		HttpResult result = null;
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject jsonData = new JSONObject();
		// JSONObject.put with a null value removes the key, so null strings are left out of the
		// body; a JSONException is only printed.
		try {
			jsonData.put("avatar", avatar);
			jsonData.put("nickname", nickName);
			jsonData.put("birthday", birthday);
			jsonData.put("gender", gender);
			jsonData.put("baby_sn", babySn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams params = new JsonRequestParams(jsonData.toString(),
				headers);
		try {
			result = requestObject(urlHelper,
					API.POST_MULTI_BABY_DATA.getUrl(),
					API.POST_MULTI_BABY_DATA.getMethod(), params,
					BabyInfoDO.class);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when any of the three request exceptions was caught.
		return result;
	}
}
