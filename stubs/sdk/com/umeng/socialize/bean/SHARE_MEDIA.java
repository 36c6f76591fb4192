/*
 * Stand-in for Umeng social share (SHARE_MEDIA): no registry serves it. The platforms a share or
 * sign-in goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, SMS
}
