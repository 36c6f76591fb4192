/*
 * Turns a share request from the page into a WebViewEvent posted on the default EventBus for any
 * subscriber to handle; the URI itself is only logged.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

/**
 *
 * 打开分享
 *
 */
public class handleOnShare extends Function {
    private static final String TAG = "handleOnShare";

    @Override
    public boolean call(Uri uri) {


        try {
            LogUtils.log(TAG, "handleOnShare uri:"+uri.toString());
            // 17: 分享事件
            EventBus.getDefault().post(new WebViewEvent(17));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even if posting throws.
        return true;
    }
}
