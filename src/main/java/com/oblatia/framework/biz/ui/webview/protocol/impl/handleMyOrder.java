/*
 * Opens the order list from the first source available. It uses the URL from the page, else an
 * order URL saved locally through BeanManager's saver, else the orders screen of the delegate held
 * by AliTaeUtilSingleton.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.util.Log;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.webview.AliTaeUtilSingleton;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.StringUtils;

/**
 *
 * 电商模块--我的订单
 *
 */
public class handleMyOrder extends Function {

    private static final String TAG = "handleMyOrder";

    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            Log.e(TAG, "get webUrl:"+url);
            if(!StringUtils.isNull(url)){ // 跳入H5我的订单页
                // Both URL branches start WebViewActivity from the application context with the
                // order title from resources and the same flags.
                WebViewActivity.enterActivity(context.getApplicationContext(), url,context.getResources().getString(R.string.my_order_title), false,true,true,true);
            }else{ // 如果没传url，并且本地也没存url，就用阿里订单
                // Read only when the page sent no URL; an empty saved value falls through to the
                // delegate, which also needs an attached activity.
                String cachUrl = BeanManager.getUtilSaver().getEBOrderUrl(context.getApplicationContext());
                if(!StringUtils.isNull(cachUrl)){
                    WebViewActivity.enterActivity(context.getApplicationContext(), cachUrl,context.getResources().getString(R.string.my_order_title), false,true,true,true);
                }else if(activity != null){
                    AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().showMyOrders(activity,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whichever branch ran, even if nothing opened.
        return true;
    }
}
