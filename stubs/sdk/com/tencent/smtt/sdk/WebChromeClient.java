/* Stand-in for Tencent's X5 browser SDK (com.tencent.smtt, not served by any registry): the progress, title and file-chooser callbacks of the X5 web view; WebView forwards the platform's callbacks here. */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** A page's file input on older platforms: nothing chosen. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMsg.onReceiveValue(null);
    }

    /** A page's file input: false leaves the request unanswered by this client. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
