/*
 * Parses the params JSON of an order list request and reads its items field, which defaults to an
 * empty string; malformed JSON is printed and true is still returned.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 *
 * 电商模块--订单列表
 *
 */
public class handleEcoOrderListPost extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> map = getParamMap(uri);
            String result = map.get("params");
            String item_ids = "";
            // Skipped when params is absent, which leaves the empty default.
            if(!StringUtils.isNull(result)){
                JSONObject jsonObject = new JSONObject(result);
                item_ids = jsonObject.optString("items");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
