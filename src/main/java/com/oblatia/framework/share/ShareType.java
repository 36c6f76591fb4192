package com.oblatia.framework.share;

/**
 * Where a share goes (and, for QQ, Sina and WeChat, where a sign-in goes): each with the icon and
 * title a share list shows for it, which a dialog may set to its own.
 */
public enum ShareType {
    QQ_FRIENDS(1, R.drawable.apk_share_qq, R.string.share_qq_friends),
    SINA(2, R.drawable.apk_share_sina, R.string.share_sina),
    WX_FRIENDS(3, R.drawable.apk_share_weixin, R.string.share_wx_friends),
    WX_CIRCLES(4, R.drawable.apk_share_circles, R.string.share_wx_circles),
    QQ_ZONE(5, R.drawable.apk_share_qzone, R.string.share_qq_zone),
    SMS(6, R.drawable.apk_share_sms, R.string.share_sms),
    COPY_URL(7, R.drawable.apk_share_copy_url, R.string.share_copy_url),
    SHARE_TALK(8, R.drawable.apk_share_talk, R.string.share_talk);

    /**
     * Platform codes for authorize(). 1 and 2 also match the login and auth cases in
     * notifyListeners.
     */
    public static final int SHARE_TYPE_QQ = 1;
    public static final int SHARE_TYPE_SINA = 2;


    public static final int CODE_MINUS_100 = -100;
    public static final int CODE_MINUS_111 = -111;
    public static final int CODE_MINUS_156 = -156;
    public static final int CODE_MINUS_157 = -157;
    public static final int CODE_MINUS_158 = -158;
    public static final int CODE_MINUS_159 = -159;
    public static final int CODE_MINUS_160 = -160;

    private final int shareType;
    private int iconId;
    private int titleId;

    ShareType(int shareType, int iconId, int titleId) {
        this.shareType = shareType;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    public int getShareType() {
        return shareType;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }
}
