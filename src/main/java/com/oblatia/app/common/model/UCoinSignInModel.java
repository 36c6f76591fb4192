/*
 * Parses a sign-in response into public fields. Counters and flags are read from the JSON by key,
 * and the earn_coin array is copied into a list in array order.
 */
package com.oblatia.app.common.model;

import android.content.Context;

import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCoinSignInModel {
    public String message ;
    public boolean result ;
    public int coin ;
    public int totalCurrency;
    public int continuous ;
    public int realContinuous ;
    public int continuousCheck ;
    public int normalCheckCoin ;
    public int extraCoin ;
    public int statusCode ;
    /**
     * Stays empty when earn_coin is absent; after a JSONException it keeps the entries read before
     * the bad element.
     */
    public List<Integer> earnCoin = new ArrayList<Integer>() ;

    public UCoinSignInModel (JSONObject json,Context mContext){
        // The scalar fields are read by key through StringUtils helpers, outside any try block,
        // before the earn_coin array is parsed.
        message = StringUtils.getJsonString(json, "message");
        result = StringUtils.getJsonBoolean(json, "result");
        coin = StringUtils.getJsonInt(json, "coin");
        totalCurrency = StringUtils.getJsonInt(json, "total_currency");
        continuous = StringUtils.getJsonInt(json, "continuous");
        realContinuous = StringUtils.getJsonInt(json, "real_continuous");
        continuousCheck = StringUtils.getJsonInt(json, "continuous_check");
        normalCheckCoin = StringUtils.getJsonInt(json, "normal_check_coin");
        extraCoin = StringUtils.getJsonInt(json, "extra_coin");
        statusCode = StringUtils.getJsonInt(json, "status_code");
        // has() is checked first, so a response without earn_coin skips the array parsing
        // entirely.
        if(json.has("earn_coin")){
            try {
                JSONArray jArray =json.getJSONArray("earn_coin");
                for(int i=0; i<jArray.length();i++){
                    earnCoin.add(jArray.getInt(i)) ;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        switch (statusCode) {
            case 1001://已签到
                break;
            case 1002://签到成功
                break;

            default:
                break;
        }
    }

}
