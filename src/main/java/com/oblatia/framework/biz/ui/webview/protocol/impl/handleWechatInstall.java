/*
 * Tells the page whether an app package is installed by replying "1" or "0" through dispatchWait
 * under the uri's path, then calls WexinPayUtil.prepare. The reply goes through webView.post, so
 * it runs on the view's UI thread.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.pay.WexinPayUtil;
import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * H5调用原生，判断是否安装了微信
 */
public class handleWechatInstall extends Function {
    @Override
    public boolean call(final Uri uri) {
        try {
            // The Runnables below use path as the callback name for the reply.
            final String path = uri.getPath();
            if (DeviceUtils.isAppInstalled(context, "com.tencent.mm")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {

                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, path, "1");
                    }
                });
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {

                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, path, "0");
                    }
                });
            }
            // prepare runs whether or not the package is found. Any exception is caught, and the
            // call still returns true.
            WexinPayUtil.getInstance().prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
