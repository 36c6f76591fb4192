/*
 * Turns off pull-to-refresh on the hosting view when one is attached, and returns true whether or
 * not it exists.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 * 下拉刷新：禁用
 */
public class handlePullRefreshClose extends Function {
    @Override
    public boolean call(Uri uri) {
        if (pullToRefresh != null) {
            pullToRefresh.setPullToRefreshEnabled(false);
        }
        return true;
    }
}
