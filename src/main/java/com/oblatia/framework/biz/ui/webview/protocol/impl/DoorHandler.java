/*
 * Looks up a stored list of door configurations, picks the entry whose type equals the key sent by
 * the page, and sends that entry back to the page. The key comes from the params JSON of the
 * incoming URI. The list is read as a JSON array string from FastPersistenceDAO under the name
 * door. A match is pushed through the JS bridge under that same name.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.biz.util.FastPersistenceDAO;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 *
 * 将与key匹配的door配置分发给Web前端
 */
public class DoorHandler extends Function {
    public static final String DOOR = "door";
    public static final String KEY = "key";

    @Override
    public boolean call(Uri uri) {
        HashMap<String, String> map = getParamMap(uri);
        String result = map.get("params");
        if(!StringUtils.isNull(result)){
            String key = this.optString(result, KEY);
            // Reads the stored array string; when nothing is stored or the string is empty, no
            // reply is sent.
            String doors = (String) FastPersistenceDAO.get(this.context, DOOR);
            try {
                if(!TextUtils.isEmpty(doors)){
                    JSONArray array = new JSONArray(doors);
                    int length = array.length();
                    JSONObject jsonObject = null;
                    // The scan stops at the first entry whose type equals the key, and on a miss
                    // the variable is reset to null so only a real match survives the loop.
                    // Example: with key a and entries of type b then a, the second entry is kept.
                    for (int i = 0; i < length; i++) {
                        jsonObject = array.getJSONObject(i);
                        if(key.equals(StringUtils.getString(jsonObject, "type"))){
                            break;
                        }
                        jsonObject = null;
                    }
                    if(jsonObject != null) {
                        // The reply carries the requested key alongside the matched entry's own
                        // fields.
                        jsonObject.put("key", key);
                        String params = jsonObject.toString();
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, DOOR, params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns false on every path, including when a reply was sent.
        return false;
    }

}
