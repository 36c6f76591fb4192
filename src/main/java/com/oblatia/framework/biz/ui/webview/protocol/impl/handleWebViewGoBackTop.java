/*
 * Calls performGoBack on the web view when one is attached, the same action as
 * handleWebViewGoBackDismiss. It always returns true.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 * goback  回退上一级
 */
public class handleWebViewGoBackTop extends Function {
    @Override
    public boolean call(Uri uri) {
        if (webView != null) {
            webView.performGoBack();
        }
        return true;
    }
}
