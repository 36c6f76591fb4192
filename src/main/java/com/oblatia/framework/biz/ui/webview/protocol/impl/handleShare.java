/*
 * Handles share requests from the page by reading the params JSON into a WebViewDO, using keys
 * resolved through UIInterpreterParam. Types 0 to 6 open the share screen through an implicit
 * intent that carries the WebViewDO as "share_data". Type 7 copies the source URL to the
 * clipboard, replies to the page and shows a toast. Other types, and a missing "params" value,
 * open nothing.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.biz.ui.webview.WebViewDO;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 打开分享窗
 */
public class handleShare extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> maps = getParamMap(uri);
            String params = maps.get("params");
            // This is the only path that returns false; every other path returns true, including
            // caught exceptions.
            if (StringUtils.isNull(params)) {
                return false;
            }
            JSONObject paramObject = new JSONObject(params);

            // A missing or non-numeric type reads as 0, which opens the share screen.
            int type = paramObject.optInt(UIInterpreterParam.getParamKey(UIParam.TPYE));

            String title = paramObject.optString(UIInterpreterParam.getParamKey(UIParam.URL_TITLE));
            String content = paramObject.optString(UIInterpreterParam.getParamKey(UIParam.CONTENT));
            String image_url = paramObject.optString(UIInterpreterParam.getParamKey(UIParam.IMAGE_URL));
            String from_url = paramObject.optString(UIInterpreterParam.getParamKey(UIParam.FROM_URL));
            WebViewDO webViewDO = new WebViewDO();
            // The type is stored as text; for example, 3 becomes "3".
            webViewDO.setType("" + type);
            webViewDO.setTitle(title);
            webViewDO.setContent(content);
            webViewDO.setImage_url(image_url);
            webViewDO.setUrl(from_url);
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    Intent intent = new Intent();
                    // setPackage limits resolution of the action to activities in this app's own
                    // package.
                    intent.setPackage(
                            context.getPackageName());
                    intent.setAction("com.oblatia.framework.share.SHOW_TRANSCULT_SHARE_ACTIVITY");
                    intent.putExtra("share_data", webViewDO);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 7:
                    // The copy is attempted only when from_url is non-empty; the reply and the
                    // toast follow only if copyToClipboard returned true.
                    if (content != null && !StringUtils.isNull(from_url) && StringUtils.copyToClipboard(context, from_url)) {
                        // The reply goes back on the same path the page called, carrying
                        // getUserInfo2ECO's result as a string.
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri.getPath(), getUserInfo2ECO(context).toString());
                        ToastUtils.showRes(context, R.string.copy_already);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
