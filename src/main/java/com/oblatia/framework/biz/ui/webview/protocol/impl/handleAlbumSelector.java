/*
 * Starts image choosing for the web page. The params JSON may set a limit on the number of images.
 * A PhotoChooseController built from the activity, the web view and the URI path as callback name
 * then runs the choice.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.impl.PhotoChooseController;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 *
 * 图片选择
 *
 */
public class handleAlbumSelector extends Function {
    @Override
    public boolean call(Uri uri) {
        boolean ret = false;
        try {
            HashMap<String, String> map = getParamMap(uri);
            String result = map.get("params");
            // The limit stays 0 when params is missing or has no limit field, because optInt falls
            // back to 0.
            int imgSize = 0;
            if(!StringUtils.isNull(result)){
                JSONObject jsonObject = new JSONObject(result);
                imgSize = jsonObject.optInt("limit");
            }
            String callBack = uri.getPath();
            if(activity != null){
                PhotoChooseController controller = new PhotoChooseController(activity,webView,callBack,imgSize);
                controller.handleChooseImage();
            }
            // True is returned even when no activity exists and nothing started; only an
            // exception, such as malformed params JSON, leaves it false.
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
