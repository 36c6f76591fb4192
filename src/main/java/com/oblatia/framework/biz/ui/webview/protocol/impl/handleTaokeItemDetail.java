/*
 * Opens an item detail page through the delegate held by AliTaeUtilSingleton, using "item_id" and
 * "shop_type" from the params JSON. The screen title also comes from that delegate and is chosen
 * by shop_type. Without a network connection the handler only shows a toast.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;
import android.util.Log;

import com.oblatia.framework.biz.ui.webview.AliTaeUtilSingleton;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * H5打开淘宝商品详情的description
 */
public class handleTaokeItemDetail extends Function {
    private static final String TAG ="handleTaokeItemDetail";
    @Override
    public boolean call(Uri uri) {
        try {
            // The network is checked first, so no detail page is attempted while offline.
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                ToastUtils.show(context, context.getResources().getString(R.string.no_internet_for_loading));
            } else {
                int shop_type = 0;
                String item_id = "";
                HashMap<String, String> maps = getParamMap(uri);
                String params = maps.get("params");
                if (!StringUtils.isNull(params)) {
                    JSONObject paramObject = new JSONObject(params);
                    // Missing fields default to shop_type 0 and an empty item_id, and the delegate
                    // is still called with them.
                    shop_type = paramObject.optInt("shop_type");
                    item_id = paramObject.optString("item_id");
                    // Without an activity nothing opens, but the log line below still runs.
                    if (activity != null) {
                        AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().showItemDetail(activity,item_id,shop_type,2,AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().getCustomAliTaeActivityTitle(shop_type),"source",true);
                    }
                }
                // Logs at error level on every online call, with 0 and an empty id when params are
                // missing; the value printed after "topicID" is shop_type.
                Log.e(TAG,"get item_id:"+item_id+" ,get topicID:"+shop_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
