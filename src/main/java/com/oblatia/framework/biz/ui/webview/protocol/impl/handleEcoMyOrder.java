/*
 * Opens the order list through the delegate held by AliTaeUtilSingleton when an activity is
 * attached. Without one it does nothing, and it returns true whether or not anything opened.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.AliTaeUtilSingleton;
import com.oblatia.framework.biz.ui.webview.protocol.Function;

/**
 *
 * 电商模块--我的订单
 *
 */
public class handleEcoMyOrder extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            if(activity != null){
                AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().showMyOrders(activity,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
