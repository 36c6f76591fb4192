/*
 * Reads and updates the user's profile through the inherited request helpers. getProfile sends an
 * empty form and updateProfile sends a JSON body. Both print any HTTP, parse or I/O failure and
 * then return null.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileManager  extends BabyUserManager{
	

	
    @Inject
    public MyProfileManager() {
    }
	/**
	 * Overrides the base manager's profile fetch and returns the result unparsed, so the caller
	 * interprets the raw payload.
	 */
	@Override
	public HttpResult getProfile(HttpHelper httpHelper) {
		HttpResult result = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            result = requestWithoutParse(httpHelper, API.GET_PROFILE.getUrl(), API.GET_PROFILE.getMethod(), new RequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
	}

	
	
	public HttpResult updateProfile(HttpHelper httpHelper, String screenName,
			String birthday, float height, String location) {

		HttpResult result = null;
		Map<String, String> params = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		try {
			// Null or empty text fields are left out of the body, so only the fields the caller
			// filled in are sent.
			if(!StringUtils.isEmpty(screenName)){
				json.put("screen_name", screenName);
			}
			if(!StringUtils.isEmpty(birthday)){
				json.put("birthday", birthday);
			}
			
			// Height is always sent, even when it is zero, because a primitive float cannot be
			// absent.
			json.put("height", Float.valueOf(height));
			
			if(!StringUtils.isEmpty(location)){
				json.put("location", location);
			}
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		// If a JSONException occurred above, the request still goes out with whatever keys were
		// added before the failure. The empty map travels as the second argument.
		JsonRequestParams params2 = new JsonRequestParams(json.toString(), params);
		
		try {
			result = requestWithoutParse(httpHelper, API.POST_PROFILE.getUrl(), API.POST_PROFILE.getMethod(), params2);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}
