package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;

import com.oblatia.sdk.core.StringUtils;

/**
 * Holds what opens the shop's item, order and cart pages. The app carries no Taobao trade SDK, so
 * the pages are the shop's mobile web pages, opened in the app's web page screen.
 */
public class AliTaeUtilSingleton {
    static final String ITEM_DETAIL_URL = "http://h5.m.taobao.com/awp/core/detail.htm?id=";
    static final String MY_ORDERS_URL = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm";
    static final String MY_CARTS_URL = "http://h5.m.taobao.com/awp/base/cart.htm";

    private static AliTaeUtilSingleton instance;

    private final AliTaeUtilDelegate aliTaeUtilDelegate = new AliTaeUtilDelegate() {
        @Override
        public void showItemDetailByUrl(Activity mActivity, String url) {
            WebViewActivity.enterActivity(mActivity, url, "", true, true, true);
        }

        /**
         * shop type 1 is a Tmall item, any other a Taobao one
         */
        @Override
        public String getCustomAliTaeActivityTitle(int type) {
            return type == 1 ? "天猫商品详情" : "淘宝商品详情";
        }

        @Override
        public void showMyOrders(Activity mContext, String url) {
            WebViewActivity.enterActivity(mContext, StringUtils.isNull(url) ? MY_ORDERS_URL : url, "我的订单", false, true, true);
        }

        @Override
        public boolean showMyCarts(Activity mContext, String url) {
            WebViewActivity.enterActivity(mContext, StringUtils.isNull(url) ? MY_CARTS_URL : url, "购物车", false, true, true);
            return true;
        }

        @Override
        public void showItemDetail(Context mContext, String itemId, int itemType, int fromActivityId, String taoke, String imageUrl, boolean needJs) {
            WebViewActivity.enterActivity(mContext, ITEM_DETAIL_URL + itemId, getCustomAliTaeActivityTitle(itemType), false, true, true);
        }
    };

    public static synchronized AliTaeUtilSingleton getInstance() {
        if (instance == null) {
            instance = new AliTaeUtilSingleton();
        }
        return instance;
    }

    public AliTaeUtilDelegate getAliTaeUtilDelegate() {
        return aliTaeUtilDelegate;
    }
}
