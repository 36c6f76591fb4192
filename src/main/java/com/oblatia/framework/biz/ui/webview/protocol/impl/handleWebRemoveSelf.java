/*
 * Loads the url taken from the uri into the current web view, first stepping back one history
 * entry when there is one.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

/**
 * 覆盖当前的url
 */
public class handleWebRemoveSelf extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            // An empty url or a missing webView leaves the page untouched. The call returns true
            // either way.
            if (!StringUtils.isEmpty(url) && webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                webView.loadUrl(url);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
