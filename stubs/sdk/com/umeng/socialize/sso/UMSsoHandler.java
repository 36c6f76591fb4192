/*
 * Stand-in for Umeng social share (UMSsoHandler): no registry serves it. A platform's sign-in
 * handler, known by its request code: addToSocialSDK() adds it to the SDK, isClientInstalled()
 * tells whether the platform's app is installed (never here), authorizeCallBack takes a sign-in
 * answer back (none is ever pending: the stand-in's sign-in answers at once). setTargetUrl(url) sets
 * the link shown with a share from this platform.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private String targetUrl;

    public abstract int getRequestCode();

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void addToSocialSDK() {
        SocializeConfig.getGlobal().setSsoHandler(this);
    }

    /** No third-party app is reachable here. */
    public boolean isClientInstalled() {
        return false;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
