/*
 * Sends the phone registration and password-recovery requests, each as a JSON POST through the
 * inherited requestSimple. Registration has two steps on the shared USER_LOGIN_PHONE_QQ_SINA
 * endpoint: requestRegisterCode sends the account without an authnum, and registerAccount adds
 * authnum and password. Recovery has two steps on METHOD_THIRDLY_FIND_PASSWORD:
 * requestFindPasswordCode sends only the account, and resetPassword adds authnum and password.
 * Each method prints any caught checked exception and returns null.
 */
package com.velmefen.baby.user.manager.login;

import android.content.Context;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager extends BabyUserManager{
    @Inject
    public RegisterManager() {

    }
	/**
	 * The device MAC is read outside the try block, so an exception from getMacAddress goes to the
	 * caller. The body carries platform "phone" but no phonebind key.
	 */
	public HttpResult requestRegisterCode(final HttpHelper baseHttpHelper, Context context,final String account,final int country_code) {
		HttpResult result = null;
		final String mac = DeviceUtils.getMacAddress(context);
		try {
			JSONObject jsonObject = new JSONObject();
			String platform = "phone";
			jsonObject.put("platform", platform);
			jsonObject.put("account", account);
			jsonObject.put("mac_address", mac);
            jsonObject.put("nation_code", country_code);
            HashMap<String,String> headers = new HashMap<String,String>();
            // The signature covers only the account and travels as a request header, whereas
            // registerAccount puts its sign in the body.
            headers.put("sign", StringToolUtils.getSign(account));
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), headers);
			result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public HttpResult registerAccount(final HttpHelper baseHttpHelper, Context context,final String account,final String code,final String password,final int country_code){
		HttpResult result = null;
		final String mac = DeviceUtils.getMacAddress(context);
		try {
			JSONObject jsonObject = new JSONObject();
			// The sign is computed over account and password joined as strings. For account "a"
			// and password "b" it signs "ab", and a null password is joined as the text "null".
			jsonObject.put("sign", StringToolUtils.getSign(account+password));
			String platform = "phone";
			jsonObject.put("platform", platform);
			jsonObject.put("account", account);
			jsonObject.put("mac_address", mac);
			jsonObject.put("authnum", code);
			jsonObject.put("password", password);
            jsonObject.put("nation_code", country_code);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			result = requestSimple(baseHttpHelper,API.USER_LOGIN_PHONE_QQ_SINA.getUrl(),API.USER_LOGIN_PHONE_QQ_SINA.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * No platform key is sent. The body holds only the account, the MAC and the nation code, while
	 * resetPassword on the same endpoint adds authnum and password.
	 */
	public HttpResult requestFindPasswordCode(final HttpHelper baseHttpHelper, Context context,final String phone,final int country_code) {
		HttpResult result = null;
		final String mac = DeviceUtils.getMacAddress(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account", phone);
			jsonObject.put("mac_address", mac);
            jsonObject.put("nation_code", country_code);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			result = requestSimple(baseHttpHelper,API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(),API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * No MAC is sent here, unlike the other three requests.
	 */
	public HttpResult resetPassword(final HttpHelper baseHttpHelper,final String account,final String authnum,final String password,final int country_code) {
		HttpResult result = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("account", account);
			jsonObject.put("nation_code", country_code);
			jsonObject.put("authnum", authnum);		
			jsonObject.put("password", password);
			JsonRequestParams params = new JsonRequestParams(jsonObject.toString(), null);
			result = requestSimple(baseHttpHelper,API.METHOD_THIRDLY_FIND_PASSWORD.getUrl(),API.METHOD_THIRDLY_FIND_PASSWORD.getMethod(),params);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return result;
	}
}
