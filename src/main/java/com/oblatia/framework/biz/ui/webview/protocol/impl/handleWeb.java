/*
 * Opens the target url in a new WebViewActivity with the title bar shown, the page's own title
 * used and the share info attached. Unlike handleWebCool, it sets neither ignoreNight nor refresh,
 * so the builder's defaults apply.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParams;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.WebFunction;

/**
 * 不需要隐藏导航栏
 */
public class handleWeb extends WebFunction {
    @Override
    protected void enterWebViewActivity(final String subUrl, final SharePageInfo sharePageInfo) {
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(subUrl).withUseWebTitle(true)
                .withShowTitleBar(true)
                .withSharePageInfo(sharePageInfo)
                .build();
        WebViewActivity.enterActivity(context, params);
    }
}
