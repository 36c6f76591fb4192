package com.oblatia.framework.biz.ui.webview;

import android.net.Uri;

import org.json.JSONObject;

/**
 * The share data that the script put into a Taobao or Tmall item page hands back through a
 * "meiyouecoshare:///{json}" link.
 */
public class EcoAliTaejs {
    public static final String SHARE_SCHEME = "meiyouecoshare:///";

    /**
     * The link's JSON (price, imageURL, title) with the item id (the page's "id" parameter) and
     * the page url added; the link text itself when its JSON cannot be read.
     */
    public static String addItemIdAndOther(String link, String pageUrl) {
        try {
            int start = link.indexOf(SHARE_SCHEME);
            String json = start >= 0 ? link.substring(start + SHARE_SCHEME.length()) : link;
            JSONObject object = new JSONObject(json);
            if (pageUrl != null) {
                String itemId = Uri.parse(pageUrl).getQueryParameter("id");
                if (itemId != null) {
                    object.put("item_id", itemId);
                }
                object.put("url", pageUrl);
            }
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return link;
        }
    }
}
