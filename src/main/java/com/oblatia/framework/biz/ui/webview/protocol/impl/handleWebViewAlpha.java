/*
 * Makes the web view's background transparent, then sets that background's alpha from the params
 * value field. Without params, the alpha is 1.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.graphics.Color;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 给H5设置透明度
 */
public class handleWebViewAlpha extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            String paramsStr = getParamMap(uri).get("params");
            double alpha;
            if (StringUtils.isEmpty(paramsStr)) {
                alpha = 1;
            } else {
                JSONObject paramsJson = new JSONObject(paramsStr);
                // value is multiplied by 255. For example, 0.5 gives 127.5, and the int cast at
                // setAlpha makes it 127.
                alpha = paramsJson.optDouble("value") * 255;
            }
            if (webView != null) {
                //设置背景透明
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.getBackground().setAlpha((int) alpha);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
