/*
 * Looks up the installed WeChat package through the package manager to report its version code.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;

public class Tools {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The installed WeChat's version code; 0 without WeChat.
     */
    public static int getWeChatVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any exception, including the package not being found, gives 0.
            return 0;
        }
    }
}
