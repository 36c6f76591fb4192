/* Stand-in for the taobao munion SDK's web view holder (not served by any registry): the page that JS callbacks are loaded into. */
package com.taobao.munion.view.webview.windvane;

import android.webkit.WebView;

public class WindVaneWebView {
    public WebView webView;

    public WindVaneWebView(WebView webView) {
        this.webView = webView;
    }
}
