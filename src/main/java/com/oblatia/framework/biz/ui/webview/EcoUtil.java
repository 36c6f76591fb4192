package com.oblatia.framework.biz.ui.webview;

/**
 * Where in the app the user is while shopping: the page path code and the brand area, product and
 * activity last clicked, for the shop's statistics.
 */
public class EcoUtil {
    public static String mCurrentPath = "";
    public static String mCurrentBrandAreaId = "";
    public static String mProductId = "";
    public static String mCurrentActivityId = "";
}
