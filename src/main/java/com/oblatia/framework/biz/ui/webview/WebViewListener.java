package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

/**
 * What the app does for its web pages: shares, results and the shop's reports. Registered through
 * WebViewController.init.
 */
public interface WebViewListener {

    void reportClickMyOrderEvent();

    void reportClickBaichuanDetailPage(String name, String url);

    void onDestroy();

    void onCreate(Activity activity, Bundle bundle);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void handleBindTaobao(String redirect_url);

    /**
     * A page's "xiyou::success::" answer that may ask for a share.
     *
     * @return true when the page's code is still to be handled, false when this listener handled it
     */
    boolean handleShare(Activity activity, WebViewDO webViewDO);

    /**
     * The user asked to share the page (its share link or the title bar's share button).
     */
    void handleClickShare(Activity activity, WebViewDO webViewDO);

    /**
     * A link of the app's own scheme that a page opened: the app runs it on that page.
     *
     * @return whether the app took care of it
     */
    boolean handleUri(Activity activity, CustomWebView webView, String uri);
}
