/*
 * Wraps one WebView with JavaScript enabled, created from an Activity. It also carries a pool
 * index and an in-use flag that NativeAdExecutor sets and clears.
 */
package com.quavolix.ad_sdk.inmobi;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 池中的一个 WebView：执行统计脚本用，同一时刻只给一个执行器
 */
public class WebViewWrapper {
    public int index;
    public boolean inUse;
    public WebView webView;

    public WebViewWrapper(Activity activity) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
