/*
 * Sends baby identity requests and removes local baby rows. manageBabyIdentity posts a JSON body
 * of baby_sn and type to BABY_IDENTITY_MANAGE through the inherited requestObject and parses the
 * reply as EncryptDO. deleteBabyInfoBySn deletes stored BabyInfoDO rows whose baby_sn matches,
 * through the inherited baseDAO.
 */
package com.velmefen.baby.user.manager;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 宝宝身份管理
 * 
 */
public class BabyFollowManager extends BabyUserManager {

	@Inject
	public BabyFollowManager() {
	}

	/**
	 * 提交宝宝身份管理请求
	 */
	public HttpResult manageBabyIdentity(HttpHelper helper, String babySn,
			int type) {
		HttpResult result = null;
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject jsonData = new JSONObject();
		// A JSONException is only printed, and the request still goes out with the fields put so
		// far.
		try {
			jsonData.put("baby_sn", babySn);
			jsonData.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams params = new JsonRequestParams(jsonData.toString(),
				headers);
		try {
			result = requestObject(helper,
					API.BABY_IDENTITY_MANAGE.getUrl(),
					API.BABY_IDENTITY_MANAGE.getMethod(), params,
					EncryptDO.class);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// Null when requestObject threw a ParseException, IOException or HttpException, so callers
		// must check it.
		return result;
	}

	/**
	 * 通过baby_sn删除BabyInfoDO
	 */
	public void deleteBabyInfoBySn(String babySn) {
		baseDAO.delete(BabyInfoDO.class, WhereBuilder.create("baby_sn", "=", babySn));
	}
}
