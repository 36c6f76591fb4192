/*
 * Runs one tracking event for a native ad inside a pooled WebView. run builds an HTML page from
 * the ad's script, its namespace, the event code and the parameters as JSON, then loads it on the
 * UI thread of the given Activity. The wrapper is marked in use for the whole run and released in
 * finish, which reports success or failure to the listener once.
 */
package com.quavolix.ad_sdk.inmobi;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavolix.ad_sdk.inmobi.NativeAdData.AdOperationType;

/**
 * 在一个 WebView 中执行广告的统计脚本：加载脚本后调用其命名空间下的 recordEvent（展示18，点击8），
 * 页面加载完成即为成功，出错为失败，结果告诉监听。
 */
public class NativeAdExecutor implements Runnable {
    private static final int EVENT_IMPRESSION = 18;
    private static final int EVENT_CLICK = 8;

    public interface NativeAdExecutorListener {
        void onExecuteSuccess(NativeAdExecutor runner);

        void onExecuteFailure(NativeAdExecutor runner);
    }

    public WebViewWrapper webViewWrapper;
    public NativeAdData adData;
    public AdOperationType operationType;
    private NativeAdExecutorListener listener;
    private Activity activity;
    /**
     * Set by the first finish call, so that a later page callback cannot report a second result.
     */
    private boolean finished;

    public NativeAdExecutor(WebViewWrapper webViewWrapper, NativeAdData adData, AdOperationType operationType, NativeAdExecutorListener listener, Activity activity) {
        this.webViewWrapper = webViewWrapper;
        this.adData = adData;
        this.operationType = operationType;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a wrapper nothing runs, and the listener never hears back.
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.inUse = true;
        final int event = operationType == AdOperationType.Impression ? EVENT_IMPRESSION : EVENT_CLICK;
        // Null parameters become an empty JSON object, so recordEvent still gets two arguments.
        final String params = adData.additionalParams == null ? "{}" : InternalUtils.toJson(adData.additionalParams);
        // The ad's script runs in the first script tag and the event call in the second. ns is put
        // directly in front of "recordEvent", and the try/catch keeps an error thrown by that call
        // inside the page.
        final String html = "<html><body><script>" + adData.url + "</script><script>try{" + adData.ns
                + "recordEvent(" + event + "," + params + ");}catch(e){}</script></body></html>";
        // WebView methods must be called on the UI thread, while run may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewWrapper.webView;
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        finish(true);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        finish(false);
                    }
                });
                // With a null base URL the page is loaded from the HTML string. The client set
                // just above receives its callbacks.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    private void finish(boolean success) {
        // An error callback may be followed by onPageFinished for the same load; only the first
        // result counts.
        if (finished) {
            return;
        }
        finished = true;
        webViewWrapper.inUse = false;
        Log.v(InternalUtils.logTag, (success ? "done:" : "failed:") + adData.ns);
        if (listener != null) {
            if (success) {
                listener.onExecuteSuccess(this);
            } else {
                listener.onExecuteFailure(this);
            }
        }
    }
}
