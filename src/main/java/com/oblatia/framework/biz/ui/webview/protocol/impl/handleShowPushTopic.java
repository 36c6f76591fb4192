/*
 * Requests display of a post. The handler reads "news_id" from the params JSON and, when the id is
 * positive and a web view is attached, posts a WebViewEvent with code 18 and the id as text on
 * EventBus.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 弹出指定帖子
 */
public class handleShowPushTopic extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> maps = getParamMap(uri);
            String params = maps.get("params");
            if (!StringUtils.isNull(params)) {
                JSONObject paramObject = new JSONObject(params);
                int topicId = StringUtils.getJsonInt(paramObject, "news_id");
                // An id of 0 or below, or no web view, posts nothing; for example, news_id 42
                // posts "42".
                if (topicId>0&& webView!=null) {
                    EventBus.getDefault().post(new WebViewEvent(18,topicId+"",""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
