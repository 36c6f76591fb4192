/*
 * Opens the shopping cart from the first source available. It uses a URL sent by the page, else a
 * cart URL saved locally through BeanManager's saver, else the cart screen of the delegate held by
 * AliTaeUtilSingleton. Both URL cases start WebViewActivity with the cart title from resources.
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
 * 电商模块--我的购物车
 * {"url":""}
 * url:H5购物车链接，不传则使用本地缓存的链接，都没有则使用阿里SDK购物车入口
 */
public class handleMyCart extends Function {
    private static final String TAG = "handleMyCart";

    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            Log.e(TAG, "get webUrl:"+url);
            // Example: with an empty url, no saved URL and an attached activity, the delegate's
            // cart opens; without an activity, nothing opens.
            if(!StringUtils.isNull(url)){ // 跳入H5购物车页面
                // Started from the application context; the saved-URL branch below uses the same
                // title and boolean flags.
                WebViewActivity.enterActivity(context.getApplicationContext(), url, context.getResources().getString(R.string.my_cart_title),false,true,true,true);
            }else{ // 如果没传url，并且本地也没存url，就用阿里购物车
                String cachUrl = BeanManager.getUtilSaver().getEBMyCartUrl(context.getApplicationContext());
                if(!StringUtils.isNull(cachUrl)){
                    WebViewActivity.enterActivity(context.getApplicationContext(), cachUrl,context.getResources().getString(R.string.my_cart_title), false,true,true,true);
                }else if(activity != null){
                    AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().showMyCarts(activity,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True in every case, including when nothing opened.
        return true;
    }
}
