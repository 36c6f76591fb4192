package com.oblatia.framework.biz.ui.webview;

/**
 * Settings of the app's web pages that the server may switch (the app settings call).
 */
public class WebViewConfig {
    /**
     * Whether a page's user agent names the app (package and version) after the web view's own.
     */
    private boolean appendUserAgent = true;

    public boolean isAppendUserAgent() {
        return appendUserAgent;
    }

    public void setAppendUserAgent(boolean appendUserAgent) {
        this.appendUserAgent = appendUserAgent;
    }
}
