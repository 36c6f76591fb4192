/*
 * Reads a birthday string from the uri's params JSON and posts it on the default EventBus as a
 * WebViewBirthdayEvent for native subscribers.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.oblatia.framework.biz.ui.webview.WebViewBirthdayEvent;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 接受Web 层传过来的生日参数，通知原生客户端
 */
public class handleUserBirthday extends Function {
    @Override
    public boolean call(Uri uri) {
        try {
            String paramsStr = getParamMap(uri).get("params");
            if (StringUtils.isEmpty(paramsStr)) {
                return true;
            } else {
                JSONObject jsonObject = new JSONObject(paramsStr);
                String birthday = StringUtils.getJsonString(jsonObject, "birthday");
                // Nothing is posted when the key is absent or empty. Parse failures are caught,
                // and the call still returns true.
                if (!StringUtils.isEmpty(birthday)
                        ) {
                    EventBus.getDefault().post(new WebViewBirthdayEvent(birthday));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
