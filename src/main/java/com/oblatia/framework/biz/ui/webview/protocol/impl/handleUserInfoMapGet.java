/*
 * Returns to the page, under map/get, only the requested keys from the map that
 * handleUserInfoMapSet stores under map_set.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class handleUserInfoMapGet extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            JSONObject jsonObject = new JSONObject();
            Object objFile = FileUtils.readObject(context, "map_set");
            // If there is no stored map or no params, an empty object {} is still sent.
            if (objFile != null && objFile instanceof Map) {
                Map<String, String> map = (HashMap<String, String>) objFile;
                String paramsStr = getParamMap(uri).get("params");
                if (!StringUtils.isEmpty(paramsStr)) {
                    JSONObject params = new JSONObject(paramsStr);
                    // keys must be present, because getString throws otherwise, and the exception
                    // path returns without sending anything. Its text is parsed as a JSON array.
                    String keys = params.getString("keys");
                    if (!StringUtils.isEmpty(keys)) {
                        JSONArray arrayKeys = new JSONArray(keys);
                        int len = arrayKeys.length();
                        for (int i = 0; i < len; i++) {
                            String key = arrayKeys.getString(i);
                            // A key missing from the map gives null, and JSONObject.put removes
                            // the key on null. For example, keys ["a","b"] against {a=1} give
                            // {"a":"1"}.
                            jsonObject.put(key, map.get(key));
                        }
                    }

                }
            }
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, "map/get", jsonObject.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
