/*
 * Opens a photo preview from a web-page request. It reads "index" and the "images" array from the
 * params JSON into a list, then passes both to PhotoPreviewController, but only when the context
 * is an Activity. It returns false even when the preview opens.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.app.Activity;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.impl.PhotoPreviewController;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class handlePhotoPreview extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> maps = getParamMap(uri);
            String params = maps.get("params");

            ArrayList<String> photos = new ArrayList<>();
            // With no params the preview still opens, with index 0 and an empty list.
            int index = 0;
            if (!StringUtils.isNull(params)) {

                JSONObject paramObject = new JSONObject(params);
                index = paramObject.optInt("index");
                // optJSONArray gives null when "images" is missing or is not an array, so length()
                // then throws and the catch skips the preview.
                JSONArray imagesArray = paramObject.optJSONArray("images");
                int length = imagesArray.length();
                for (int i = 0; i < length; i++) {
                    photos.add(imagesArray.optString(i));
                }
            }

            if (context instanceof Activity) {
                new PhotoPreviewController(index, photos).handle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
