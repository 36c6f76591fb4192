package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.sdk.core.StringUtils;

/**
 * A command that opens a page in a new web page screen: params "url" and, for its share button,
 * "sharePageInfo". Each command opens the screen with its own settings.
 */
public abstract class WebFunction extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            String url = getWebUrl(uri);
            if (StringUtils.isNull(url)) {
                return false;
            }
            enterWebViewActivity(url, getSharePageInfo(uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The params' "sharePageInfo"; null without one.
     */
    protected SharePageInfo getSharePageInfo(Uri uri) {
        String params = getParamMap(uri).get("params");
        if (StringUtils.isNull(params)) {
            return null;
        }
        String info = optString(params, "sharePageInfo");
        return StringUtils.isNull(info) ? null : JSON.parseObject(info, SharePageInfo.class);
    }

    protected abstract void enterWebViewActivity(String url, SharePageInfo sharePageInfo);
}
