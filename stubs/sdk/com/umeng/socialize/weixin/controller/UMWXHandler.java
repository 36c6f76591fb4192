/*
 * Stand-in for Umeng social share (UMWXHandler): no registry serves it. WeChat, or with setToCircle(true)
 * its moments, with the app's WeChat id and secret.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 10086;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? REQUEST_CODE + 1 : REQUEST_CODE;
    }
}
