/*
 * Turns a long URL into a short one through a remote shortening endpoint. requestShortUrls sends
 * the source key and the long URL, then parses the JSON reply into a list of ShortUrlDO.
 * getShortUrl takes the short URL from the first entry of that list. An HTTP or I/O failure, an
 * unsuccessful reply or an empty list ends as null rather than an exception.
 */
package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.data.ShortUrlDO;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.StringRequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ShortUrlManager extends BabyManager {

    private final String shortUrlApi = "http://api.t.sina.com.cn/short_url/shorten.json";

    /**
     * 请求转换短链
     */
    public List<ShortUrlDO> requestShortUrls(HttpHelper httpHelper, String source, String longUrl) {
        List<ShortUrlDO> result = null;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("source", source);
        paramHashMap.put("url_long", longUrl);
        try {
            HttpResult response = httpHelper.execute(shortUrlApi, 0, null, new StringRequestParams(paramHashMap));
            // An unsuccessful or empty reply leaves result null, so callers must check for null as
            // well as for an empty list.
            if (response.isSuccess() && response.getResult() != null) {
                String fullJson = response.getResult().toString();
                result = YuerJSONUtil.getInstance().parseArray(ShortUrlDO.class, fullJson);
            }
        } catch (HttpException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getShortUrl(HttpHelper httpHelper, String source, String longUrl) {
        String result = null;
        // A null or empty long URL returns null without any network call.
        if (StringUtil.isEmpty(longUrl))
            return result;
        List<ShortUrlDO> list = requestShortUrls(httpHelper, source, longUrl);
        if (list != null && list.size() > 0) {
            // Only the first parsed entry is used, and any further entries are ignored.
            ShortUrlDO bean = list.get(0);
            result = bean.getUrl_short();
        }
        return result;
    }
}
