package com.velmefen.baby.common.app;

/**
 * Values the baby packages share.
 */
public class Constant {
    /** the app's package: the authority of its content provider and the name of its database */
    public static final String packageName = "com.velmefen.baby";

    /** the app's id on the QQ open platform */
    public static final String qqAppId = "YOUR_QQ_APP_ID";

    /** the path of the main screen's tab shown last ("/home", "/photos", "/circles", "/tools", "/mine") */
    public static String homeTabPath = "/home";
}
