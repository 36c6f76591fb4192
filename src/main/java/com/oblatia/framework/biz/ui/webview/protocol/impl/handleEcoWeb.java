/*
 * Opens an item detail by URL through the delegate held by AliTaeUtilSingleton, using the URL from
 * getWebUrl.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.app.Activity;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.AliTaeUtilSingleton;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

/**
 * 电商模块--Web单链接详情页
 */
public class handleEcoWeb extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            // The call needs a non-empty URL, and the instanceof check guards the cast because the
            // delegate method takes an Activity.
            if(!StringUtils.isNull(url) && context instanceof Activity){
                AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().showItemDetailByUrl((Activity) context,url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
