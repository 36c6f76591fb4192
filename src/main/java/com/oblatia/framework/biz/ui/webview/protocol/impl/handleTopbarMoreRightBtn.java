/*
 * Reads the params query value, checks for a title bar when params are present, and returns true
 * in every case.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * 标题栏更多右侧按钮
 */
public class handleTopbarMoreRightBtn extends Function {
    @Override
    public boolean call(Uri uri) {
        // getParamMap is called outside any try block, so anything it throws reaches the caller
        // instead of being caught here.
        HashMap<String, String> maps = getParamMap(uri);
        String params = maps.get("params");
        if (!StringUtils.isNull(params)) {
            if (titleBar != null) {

            }
        }
        return true;
    }

}
