package com.oblatia.framework.biz.ui.webview;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * The app's hold on its web pages: the listener that shares and reports for them, their settings,
 * the schemes the server wants handed to other apps, and the device parameters a page URL gets.
 * The app registers once (MainActivity) through init.
 */
public class WebViewController {

    private static WebViewController instance;

    private Context context;
    private WebViewConfig webViewConfig;
    private WebViewListener webViewListener;
    private final WebViewManager webViewManager = new WebViewManager();

    public static synchronized WebViewController getInstance() {
        if (instance == null) {
            instance = new WebViewController();
        }
        return instance;
    }

    /**
     * @param config null keeps the default settings
     */
    public void init(Context context, WebViewConfig config, WebViewListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.webViewConfig = config != null ? config : new WebViewConfig();
        this.webViewListener = listener;
    }

    public WebViewListener getWebViewListener() {
        return webViewListener;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public WebViewManager getWebViewManager() {
        return webViewManager;
    }

    /**
     * The device parameters a page of the app's servers gets, to append to url as is: starting
     * with "&" when url already has a query, else with "?"; "" for a url that is not http(s).
     */
    public String getWebUrlParams(String url, String mode) {
        if (url == null || !url.startsWith("http")) {
            return "";
        }
        Context ctx = context != null ? context : BeanManager.getUtilSaver().getContext();
        String params = "device_id=" + DeviceUtils.getDeviceId(ctx) + "&platform=android&v=" + PackageUtil.getVersionName(ctx)
                + "&bundleid=" + ChannelUtil.getChannel(ctx) + "&mode=" + mode + "&app_id=" + BeanManager.getUtilSaver().getPlatFormAppId();
        return (url.contains("?") ? "&" : "?") + params;
    }

    public String getWebUrlParams(String url, int mode) {
        return getWebUrlParams(url, String.valueOf(mode));
    }
}
