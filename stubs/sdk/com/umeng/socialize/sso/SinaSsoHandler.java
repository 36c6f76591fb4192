/*
 * Stand-in for Umeng social share (SinaSsoHandler): no registry serves it. Weibo sign-in (request
 * code 5659).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public static final int REQUEST_CODE = 5659;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
