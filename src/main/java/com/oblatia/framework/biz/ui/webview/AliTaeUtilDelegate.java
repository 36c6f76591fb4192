/*
 * Declares the operations a web view screen calls to open item details, order and cart pages, and
 * to get a custom title for a given type.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;

public interface AliTaeUtilDelegate {
    void showItemDetailByUrl(Activity mActivity, String url);

    String getCustomAliTaeActivityTitle(int type);

    void showMyOrders(Activity mContext, String url);

    boolean showMyCarts(Activity mContext, String url);

    void showItemDetail(Context mContext, String itemId, int itemType, int fromActivityId, String taoke, String imageUrl, boolean needJs);

}
