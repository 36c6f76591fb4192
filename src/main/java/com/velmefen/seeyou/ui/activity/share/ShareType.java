package com.velmefen.seeyou.ui.activity.share;

public class ShareType {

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
}
