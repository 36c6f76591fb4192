package com.oblatia.framework.biz.ui.webview;

/**
 * A page told the app the user's (baby's) birthday.
 */
public class WebViewBirthdayEvent {
    public String birthday;

    public WebViewBirthdayEvent(String birthday) {
        this.birthday = birthday;
    }
}
