/*
 * Opens an item detail page when the device has a network. item_id and shop_type come from the
 * params JSON and go to showItemDetail on the delegate held by AliTaeUtilSingleton, with a custom
 * title chosen from the shop type.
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

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 单品详情页入口
 * 参数: item_id, shop_type
 */
public class handleEcoItemDetail extends Function {
    private static final String TAG = "handleEcoItemDetail";

    @Override
    public boolean call(Uri uri) {
        try {
            // Without a connection, a toast is shown and true is returned before any params are
            // read.
            if (!NetWorkStatusUtil.isConnected(context)) {
                ToastUtils.show(context, context.getResources().getString(R.string.no_internet_for_loading));
                return true;
            }
            HashMap<String, String> map = getParamMap(uri);
            String result = map.get("params");
            String item_id = "";
            // shop_type is stored here and also picks the custom title; it stays 0 when absent.
            int topicId = 0;
            if (!StringUtils.isNull(result)) {
                JSONObject jsonObject = new JSONObject(result);
                topicId = jsonObject.optInt("shop_type");
                item_id = jsonObject.optString("item_id");
                // Only reached with non-empty params; without them nothing opens, but the log line
                // still runs and true is returned.
                AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate().showItemDetail(context, item_id,
                        topicId, 2, AliTaeUtilSingleton.getInstance().getAliTaeUtilDelegate()
                                .getCustomAliTaeActivityTitle(topicId),
                        "source", true);
            }
            Log.e(TAG, "get item_id:" + item_id + " ,get topicID:" + topicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
