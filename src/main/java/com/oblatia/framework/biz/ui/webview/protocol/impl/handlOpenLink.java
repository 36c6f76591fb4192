/*
 * Takes the web URL out of the incoming URI and opens it with
 * WebViewActivity.enterActivityOutside; any failure is printed and true is still returned.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 *
 * 调起系统浏览器(打开外部连接)
 *
 */
public class handlOpenLink extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            WebViewActivity.enterActivityOutside(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
