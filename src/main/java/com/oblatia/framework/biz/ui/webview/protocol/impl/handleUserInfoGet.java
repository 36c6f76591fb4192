/*
 * Answers the page's user-info request by sending getUserInfo2ECO(context) as text through
 * dispatchWait, with the uri's path as the callback name.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 * H5请求用户数据
 */
public class handleUserInfoGet extends Function {
    @Override
    public boolean call(Uri uri) {
        String name = uri.getPath();
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, name, getUserInfo2ECO(context).toString());
        return true;
    }
}
