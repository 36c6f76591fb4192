/*
 * Opens a news page in NewsWebViewActivity from a JSON request. The params value supplies url,
 * newsId and sharePageInfo. The URL gets a scheme if it lacks one, and the news ID is passed on as
 * an int. call reads these parts through the public helpers, and enterWebViewActivity then builds
 * WebViewParams and starts the activity.
 */
package com.oblatia.framework.biz.ui.webview.protocol.impl;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.biz.ui.newswebview.NewsWebViewActivity;
import com.oblatia.framework.biz.ui.webview.WebViewParams;
import com.oblatia.framework.biz.ui.webview.protocol.Function;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class handleNewsWeb extends Function {

    @Override
    public boolean call(Uri uri) {
        try {
            HashMap<String, String> map = getParamMap(uri);
            String result = map.get("params");
            // Missing params returns false; further down, an empty URL returns true without
            // opening anything.
            if(StringUtils.isNull(result)){
                return false;
            }
			String url = getUrl(result);
            String newsId = getNewsId(result);
            SharePageInfo sharePageInfo = getSharePageInfo(result);
            if (!StringUtils.isNull(url)) {
                // newsId stays 0 when absent; otherwise StringUtils.toInt converts it.
                int newsIdInt = 0;
                if(!StringUtils.isNull(newsId)){
                    newsIdInt = StringUtils.toInt(newsId);
                }
                enterWebViewActivity(url,newsIdInt, sharePageInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public SharePageInfo getSharePageInfo(String result) {
        String sharePageInfoStr = optString(result, "sharePageInfo");
        // The sharePageInfo field is read as a string and mapped by fastjson onto SharePageInfo.
        SharePageInfo sharePageInfo = JSON.parseObject(sharePageInfoStr, SharePageInfo.class);
        return sharePageInfo;
    }

    public String getNewsId(String result) {

        return optString(result, "newsId");
    }

    public String getUrl(String result) {
        String url = optString(result, "url");
        if(!StringUtils.isNull(url)){
            if(!url.startsWith("http:") && !url.startsWith("https:")){
                url="http://"+url;
            }
        }
        return url;
    }

    protected void enterWebViewActivity(String url,int newsId,SharePageInfo sharePageInfo) {
        // Unlike the WebFunction subclasses, no night-mode or refresh option is set here.
        WebViewParams webViewParams = WebViewParams.newBuilder()
                .withUrl(url)
                .withNewsId(newsId)
                .withUseWebTitle(true)
                .withShowTitleBar(true)
                .withSharePageInfo(sharePageInfo).build();
        NewsWebViewActivity.start(context,webViewParams);
    }
}
