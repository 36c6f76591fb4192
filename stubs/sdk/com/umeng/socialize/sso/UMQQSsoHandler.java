/*
 * Stand-in for Umeng social share (UMQQSsoHandler): no registry serves it. QQ sign-in (request
 * code 5658) with the app's QQ id and key; cleanQQCache() drops what the handler kept of an
 * earlier sign-in (its link).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5658;
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void cleanQQCache() {
        setTargetUrl(null);
    }
}
