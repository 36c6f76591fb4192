package com.oblatia.framework.biz.event;

/**
 * Statistics of a web page, as JSON text, for the statistics module to send.
 */
public class WebViewStatisticsEvent {
    public WebViewStatisticsType type;
    public String data;

    public WebViewStatisticsEvent(WebViewStatisticsType type, String data) {
        this.type = type;
        this.data = data;
    }
}
