/*
 * Stand-in for Umeng social share (OauthHelper): no registry serves it. Whether a platform is
 * signed in: the stand-in signs in nowhere, so never.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
