/*
 * Merges baby data on the server and deletes local baby rows by order. mergeBabyData posts the
 * token and virtual_token as JSON to MERGE_BABY_DATA through the inherited requestObject and
 * parses the reply as EncryptDO. deleteBabyByOrder removes BabyInfoDO rows through the inherited
 * baseDAO.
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
 * 数据同步
 * 
 */
public class SynchroManager extends BabyUserManager {

	@Inject
	public SynchroManager() {
	}

	/**
	 * 宝宝数据合并
	 */
	public HttpResult mergeBabyData(HttpHelper urlHelper, String token,
			String virtualToken) {
		HttpResult result = null;
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject jsonData = new JSONObject();
		// A null token or virtualToken drops that key, since JSONObject.put with null removes it;
		// a JSONException is only printed and the request is still sent.
		try {
			jsonData.put("token", token);
			jsonData.put("virtual_token", virtualToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams params = new JsonRequestParams(jsonData.toString(),
				headers);
		try {
			result = requestObject(urlHelper,
					API.MERGE_BABY_DATA.getUrl(),
					API.MERGE_BABY_DATA.getMethod(), params, EncryptDO.class);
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
	 * 通过baby_order删除BabyInfoDO
	 * 
	 * @param babyOrder
	 */
	public void deleteBabyByOrder(long babyOrder) {
		// Matches rows whose baby_order equals the given value.
		baseDAO.delete(BabyInfoDO.class, WhereBuilder.create("baby_order", "=",
				babyOrder));
	}

}
