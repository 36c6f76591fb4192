/*
 * Sets the text of the title bar's web_tv_title view from the "title" field of the params JSON.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置顶部的标题
 */
public class handleTobarTitle extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> maps = getParamMap(uri);
            String params = maps.get("params");
            if (!StringUtils.isNull(params)) {
                JSONObject paramObject = new JSONObject(params);
                // optString gives an empty string when "title" is missing, so the shown title is
                // cleared rather than kept.
                String title = paramObject.optString("title");
                // A missing title bar or a missing web_tv_title view leaves the screen unchanged;
                // JSON errors are printed and the call still returns true.
                if (titleBar!=null) {
                    TextView tvTitle = (TextView) titleBar.findViewById(R.id.web_tv_title);
                    if (tvTitle!=null) {
                        tvTitle.setText(title);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
