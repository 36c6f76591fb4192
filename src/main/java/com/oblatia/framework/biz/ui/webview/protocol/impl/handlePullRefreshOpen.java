/*
 * Turns pull-to-refresh back on for the hosting view if one is attached; without one the call does
 * nothing but still returns true.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 * 下拉刷新：启用
 */
public class handlePullRefreshOpen extends Function {
    @Override
    public boolean call(Uri uri) {
        if (pullToRefresh != null) {
            pullToRefresh.setPullToRefreshEnabled(true);
        }
        return true;
    }
}
