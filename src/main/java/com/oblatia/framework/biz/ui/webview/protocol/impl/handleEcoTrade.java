/*
 * Supplies how WebFunction opens a trade page. The URL and share info go into WebViewParams with
 * the page's own title, night mode ignored, refresh on and the title bar shown. WebViewActivity is
 * then started with them, using the same settings as handleEbWeb.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParams;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.WebFunction;

/**
 *
 * 交易web页
 */
public class handleEcoTrade extends WebFunction {

    @Override
    protected void enterWebViewActivity(String url,SharePageInfo sharePageInfo) {
        WebViewParams webViewParams = WebViewParams.newBuilder()
                .withUrl(url)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(true)
                .withShowTitleBar(true).build();
        WebViewActivity.enterActivity(context,webViewParams);
    }
}
