/*
 * Replaces the current web screen. When the request carries a non-empty URL, the handler finishes
 * the current Activity and opens WebViewActivity on that URL through the application context.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.app.Activity;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

/**
 * 用指定url的WebView替换当前webview。效果：先关闭当前，再新开
 */
public class handleRemoveSelf extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            if (!StringUtils.isNull(url)) {
                ((Activity) context).finish();
                WebViewActivity.enterActivity(context.getApplicationContext(), url, "", true, false, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
