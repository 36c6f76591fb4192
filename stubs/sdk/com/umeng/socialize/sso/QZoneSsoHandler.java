/*
 * Stand-in for Umeng social share (QZoneSsoHandler): no registry serves it. QZone sign-in
 * (request code 5657) with the app's QQ id and key.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5657;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
