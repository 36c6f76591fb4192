/*
 * Runs performGoBack on the web view and does nothing when no web view is attached.
 * handleWebViewGoBackTop does the same.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 * goback  底部滑动页关闭页面
 */
public class handleWebViewGoBackDismiss extends Function {
    @Override
    public boolean call(Uri uri) {
        if (webView != null) {
            webView.performGoBack();
        }
        return true;
    }
}
