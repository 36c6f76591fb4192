/* Stand-in for the taobao munion SDK's JS callback dispatcher (not served by any registry): calls the context's callback in its page with the result. */
package com.taobao.munion.view.webview.windvane;

public class JsCallbackDispatcher {
    private static final JsCallbackDispatcher INSTANCE = new JsCallbackDispatcher();

    public static JsCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(JsCallbackContext context, String result) {
        if (context == null || context.webView == null || context.webView.webView == null) {
            return;
        }
        context.webView.webView.loadUrl("javascript:" + context.callbackName + "(" + result + ");");
    }
}
