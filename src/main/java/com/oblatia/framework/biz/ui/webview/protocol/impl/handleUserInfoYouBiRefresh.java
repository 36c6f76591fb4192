/*
 * Posts a WebViewEvent with code 6 on the default EventBus so native subscribers can react.
 * Nothing is sent back to the page.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.ui.webview.protocol.Function;

import de.greenrobot.event.EventBus;

/**
 * H5通知原生 用户更新了有币
 */
public class handleUserInfoYouBiRefresh extends Function {
    @Override
    public boolean call(Uri uri) {
        EventBus.getDefault().post(new WebViewEvent(6));
        return true;
    }
}
