/*
 * Reports to the page whether a given app package is installed, replying 1 or 0 through the JS
 * bridge under the URI path.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.DeviceUtils;

/**
 *
 * 检查是否已安装支付宝
 *
 */
public class handleAlipayInstall extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            // The path is final so the posted runnables can capture it, and it also serves as the
            // reply's event name.
            final String path = uri.getPath();
            if(DeviceUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")){
                // Both replies are posted to the web view, so the dispatch runs later on the UI
                // thread rather than inside this call.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView,path,"1");
                    }
                });
            }else{
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView,path,"0");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
