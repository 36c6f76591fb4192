/*
 * Handles an order request from the page. It reads item, quantity, SKU and coin amount from the
 * params JSON. When coins are involved and the user is not logged in, it sends the user to the
 * login screen. It then logs the values it read.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.util.Log;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIPath;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 *
 * 下单入口
 * {"coin_amount":"1","item_id":"14291829582","quantity":"1","sku_id":""}
 *
 */
public class handleEcoOrderPost extends Function {
    private static final String TAG = "handleEcoOrderPost";

    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> map = getParamMap(uri);
            String result = map.get("params");
            String item_id = "";
            // Numeric fields default to 0 through optInt. optInt also converts string values such
            // as the "1" in the class comment's sample.
            int quantity = 0;
            String sku_id = "";
            int coin_amount = 0;
            if(!StringUtils.isNull(result)){
                JSONObject jsonObject = new JSONObject(result);
                item_id = jsonObject.optString("item_id");
                quantity = jsonObject.optInt("quantity");
                sku_id = jsonObject.optString("sku_id");
                coin_amount = jsonObject.optInt("coin_amount");
            }
            // The login check runs only for a positive coin amount; with 0 or a missing value, the
            // user ID is never looked up.
            if (coin_amount > 0) {
                long userId = BeanManager.getUtilSaver().getUserId(context);
                // 未登录时跳转登录页
                if(userId <= 0){
                    // Builds a login URI with an empty JSON object as its parameters and passes it
                    // to the interpreter's handleUriParse.
                    String url = UIInterpreterParam.buildUri(UIPath.LOGIN,new JSONObject());
                    interpreter.handleUriParse(url);
                }
            }
            Log.e(TAG,"get item_id:"+item_id+" ,get quantity:"+quantity+" sku_id:"+sku_id+" ,coin_amount:"+coin_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is returned whether or not a login was required.
        return true;
    }
}
