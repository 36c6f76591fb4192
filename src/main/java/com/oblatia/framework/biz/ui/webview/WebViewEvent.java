package com.oblatia.framework.biz.ui.webview;

/**
 * Posted on EventBus when something happens on a web page that other screens care about, e.g. 1
 * the page closed itself, 6 the U-coins changed, 9 and 10 whether the page can go back, 14 a
 * share finished (path "share/do", data the result JSON for the page), 17 a share was opened, 18 a
 * topic to show (path holds its id).
 */
public class WebViewEvent {
    public int type;
    public String path;
    public String data;
    public String extra;

    public WebViewEvent(int type) {
        this.type = type;
    }

    public WebViewEvent(int type, String path, String data) {
        this.type = type;
        this.path = path;
        this.data = data;
    }

    public WebViewEvent(int type, String path, String data, String extra) {
        this(type, path, data);
        this.extra = extra;
    }
}
