/* Stand-in for the taobao munion SDK's JS call context (not served by any registry): the page and the callback a JS call named. */
package com.taobao.munion.view.webview.windvane;

public class JsCallbackContext {
    public WindVaneWebView webView;
    public String callbackName;

    public JsCallbackContext(WindVaneWebView webView, String callbackName) {
        this.webView = webView;
        this.callbackName = callbackName;
    }
}
