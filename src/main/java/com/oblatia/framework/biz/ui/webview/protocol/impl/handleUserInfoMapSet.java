/*
 * Merges the page's params into the map stored under map_set and saves it back;
 * handleUserInfoMapGet reads the same store.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class handleUserInfoMapSet extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            String paramsStr = getParamMap(uri).get("params");
            Object objFile = FileUtils.readObject(context, "map_set");
            // The map starts empty when nothing is stored or the stored object is not a Map, so
            // the first set saves a fresh map.
            HashMap<String, String> map = new HashMap<String, String>();
            if (objFile != null && objFile instanceof Map) {
                map = (HashMap<String, String>) objFile;
            }
            map = getParamsForHashMap(map, paramsStr);
            FileUtils.saveObject(context, map, "map_set");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
