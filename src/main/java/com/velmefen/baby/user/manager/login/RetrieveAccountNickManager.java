/*
 * Asks the server to recover an account from an identifier that the user supplies. It posts
 * {"account": ...} to POST_FORGET_ACCOUNT with an empty header map and parses the reply into
 * ForgetAccountDO.
 */
package com.velmefen.baby.user.manager.login;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.data.ForgetAccountDO;
import com.velmefen.baby.user.manager.BabyUserManager;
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
 * <br>类描述:找回账号相关业务逻辑Manager
 */
public class RetrieveAccountNickManager extends BabyUserManager {
	@Inject
	public RetrieveAccountNickManager() {

	}
	/**
	 * 忘记账号时找回账号信息
	 */
	public HttpResult retrieveAccountNick(HttpHelper httpHelper, String account) {
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			// If the put fails, the error is only printed and the request still goes out with the
			// body built so far.
			object.put("account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams postPrams = new JsonRequestParams(object.toString(), headers);
		HttpResult resultObject = null;
        try {
            resultObject = requestObject(httpHelper, API.POST_FORGET_ACCOUNT.getUrl(), API.POST_FORGET_ACCOUNT.getMethod(), postPrams, ForgetAccountDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
		// Null when a parse, IO or HTTP exception was caught.
		return resultObject;
	}
}
