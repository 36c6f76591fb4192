/*
 * Sends the invite and identity requests. Each method builds a small JSON body, posts it with an
 * empty header map to its own endpoint through requestObject, and parses the reply into EncryptDO.
 * verifyInviteCode sends the invite code alone, and verifySecretAnswer sends the same code plus a
 * secret answer. verifyIdentity and manageBabyIdentity address a baby by its serial under baby_sn.
 */
package com.velmefen.baby.user.manager.login;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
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
 * <br>类描述:邀请验证与身份管理相关业务逻辑Manager
 */
public class VerifyManager extends BabyUserManager {
       @Inject
public VerifyManager() {

       }


    /**
	 * 验证邀请码
	 */
	public HttpResult verifyInviteCode(HttpHelper httpHelper, String code) {
		// The headers map is never filled, so an empty map, not null, is handed to
		// JsonRequestParams.
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			object.put("invite_code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException from the puts above is only printed, so the request is still sent with
		// whatever fields were put.
		JsonRequestParams postPrams = new JsonRequestParams(object.toString(), headers);
		HttpResult resultObject = null;
        try {
			// Failures of the request or the parse are printed and leave resultObject null, and
			// the same applies in every method below.
			resultObject = requestObject(httpHelper, API.POST_VERIFY_CODE.getUrl(), API.POST_VERIFY_CODE.getMethod(), postPrams, EncryptDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
		return resultObject;
	}

	/**
	 * 验证邀请码对应的密保答案
	 */
	public HttpResult verifySecretAnswer(HttpHelper httpHelper, String code, String answer) {
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			object.put("invite_code", code);
			object.put("secret_answer", answer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams postPrams = new JsonRequestParams(object.toString(), headers);
		HttpResult resultObject = null;
        try {
			resultObject = requestObject(httpHelper, API.POST_VERIFY_ANSWER.getUrl(), API.POST_VERIFY_ANSWER.getMethod(), postPrams, EncryptDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
		return resultObject;
	}
	
	/**
	 * 邀请保存身份名/关注
	 */
	public HttpResult verifyIdentity(HttpHelper httpHelper, String babyId, String identityName, int identityId, int is_follow) {
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			// babyId is sent under the key baby_sn. identityId and is_follow are sent as JSON
			// numbers.
			object.put("baby_sn", babyId);
			object.put("identity_name", identityName);
			object.put("identity_id", identityId);
			object.put("is_follow", is_follow);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams postPrams = new JsonRequestParams(object.toString(), headers);
		HttpResult resultObject = null;
        try {
			resultObject = requestObject(httpHelper, API.POST_IDENTITY.getUrl(), API.POST_IDENTITY.getMethod(), postPrams, EncryptDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
		return resultObject;
	}
	
	/**
	 * 身份管理
	 */
	public HttpResult manageBabyIdentity(HttpHelper httpHelper, String babyId, int identityId, int newIdentityId, String newIdentityName, int type) {
		HashMap<String, String> headers = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		try {
			// The current identity_id is sent alongside the replacement id and name, and type is
			// passed through unchanged.
			object.put("baby_sn", babyId);
			object.put("identity_id", identityId);
			object.put("new_identity_id", newIdentityId);
			object.put("new_identity_name", newIdentityName);
			object.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequestParams postPrams = new JsonRequestParams(object.toString(), headers);
		HttpResult resultObject = null;
        try {
			resultObject = requestObject(httpHelper, API.BABY_IDENTITY_MANAGE.getUrl(), API.BABY_IDENTITY_MANAGE.getMethod(), postPrams, EncryptDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
		return resultObject;
	}
}
