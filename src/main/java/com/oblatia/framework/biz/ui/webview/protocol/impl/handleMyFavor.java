/*
 * Opens the favorites page in WebViewActivity, with the favorites title from resources, when the
 * page supplies a URL.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.util.Log;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.StringUtils;

/**
 *
 * 电商模块--我的收藏
 * {"url":""}
 * url:请使用H5一级入口链接
 */
public class handleMyFavor extends Function {
    private static final String TAG = "handleMyFavor";

    @Override
    public boolean call(Uri uri) {
        // False is returned only when no URL was given and nothing threw; both success and an
        // exception return true.
        boolean ret = false;
        try {
            String Url = getWebUrl(uri);
            Log.e(TAG, "get webUrl:"+Url);
            if(!StringUtils.isNull(Url)){
                // 跳入H5我的收藏页面
                WebViewActivity.enterActivity(context.getApplicationContext(), Url, context.getResources().getString(R.string.my_fav_title),false,true,true,true);
                ret = true;
            }
        } catch (Exception e) {
            ret = true;
            e.printStackTrace();
        }
        return ret;
    }
}
