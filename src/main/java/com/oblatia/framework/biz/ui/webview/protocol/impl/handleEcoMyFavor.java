/*
 * Answers the favorites request by doing nothing and returning false for every URI.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 *
 * 电商模块--我的收藏
 *
 */
public class handleEcoMyFavor extends Function {
    @Override
    public boolean call(Uri uri) {
        return false;
    }
}
