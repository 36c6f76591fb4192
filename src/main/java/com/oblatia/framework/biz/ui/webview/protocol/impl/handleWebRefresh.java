/*
 * Opens the url in a new WebViewActivity using the same options as handleWebCool: share info, page
 * title, title bar, ignoreNight and refresh. Each class repeats the chain, so a change here does
 * not reach the others.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParams;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.WebFunction;

public class handleWebRefresh extends WebFunction {
    @Override
    protected void enterWebViewActivity(final String subUrl, final SharePageInfo sharePageInfo) {
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(subUrl).withSharePageInfo(sharePageInfo).withUseWebTitle(true).withIgnoreNight(true)
                .withRefresh(true).withShowTitleBar(true)
                .build();
        WebViewActivity.enterActivity(context, params);
    }
}
