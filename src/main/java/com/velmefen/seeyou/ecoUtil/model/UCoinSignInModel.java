/*
 * Parses a sign-in response into public fields: the message, the result flag, coin counts, streak
 * values, the status code and the earn_coin list. Scalars are read by key through StringUtil
 * helpers. earn_coin is copied in order only when the key is present, and a JSONException while
 * reading it is printed and keeps the values already added.
 */
package com.velmefen.seeyou.ecoUtil.model;

import android.content.Context;

import com.oblatia.app.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCoinSignInModel {
	public String message;
	public int coin;
	public int totalCurrency;
	public int continuous;
	public int realContinuous;
	public int continuousCheck;
	public int normalCheckCoin;
	public int extraCoin;
	public int statusCode;
	public List<Integer> earnCoin = new ArrayList<Integer>();
	public boolean result;

	public UCoinSignInModel(JSONObject object, Context context) {

		this.message = StringUtil.getJsonString(object, "message");
		this.result = StringUtil.getJsonBoolean(object, "result");
		this.coin = StringUtil.getJsonInt(object, "coin");
		this.totalCurrency = StringUtil.getJsonInt(object, "total_currency");
		this.continuous = StringUtil.getJsonInt(object, "continuous");
		this.realContinuous = StringUtil.getJsonInt(object, "real_continuous");
		this.continuousCheck = StringUtil.getJsonInt(object, "continuous_check");
		this.normalCheckCoin = StringUtil.getJsonInt(object, "normal_check_coin");
		this.extraCoin = StringUtil.getJsonInt(object, "extra_coin");
		this.statusCode = StringUtil.getJsonInt(object, "status_code");
		if(object.has("earn_coin")){
			try {
				JSONArray ja = object.getJSONArray("earn_coin");
				for(int i = 0;i<ja.length();i++){
					earnCoin.add(ja.getInt(i));					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		if(statusCode == 1001){
			
		}
		else if(statusCode == 1002){
			
		}
		
	}
	
	
	
	
	
}
