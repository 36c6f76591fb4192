/*
 * Fetches the found-page tab list as a raw response, and stores its JSON text under one fixed key
 * through FileStoreProxy. This lets the last list be read back without a network call.
 */
package com.velmefen.baby.found.found.manager;

import com.velmefen.baby.common.app.API;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.TreeMap;

import javax.inject.Inject;

public class FoundManager extends BabyFoundManager{
    /**
     * Single key shared by getCache and setCache; each setCache overwrites the previous value.
     */
    private final String cacheKey = "key_yuer_tab_cache";
    @Inject
    public FoundManager() {
    }

    /**
     * 从缓存中获取栏目列表的json相应内容
     */
    public String getCache(){
        return FileStoreProxy.getValue(cacheKey);
    }
    /**
     * 将需要被缓存的内容写入缓存
     */
    public void setCache(String cache){
        FileStoreProxy.setValue(cacheKey,cache);
    }
    /**
     * 获取发现页栏目列表
     */
    public HttpResult fetchYuerTabs(HttpHelper httpHelpr){
        HttpResult result = null;
        // The request carries an empty parameter map.
        TreeMap<String, String> map = new TreeMap<String, String>();
        RequestParams requestParams = new RequestParams(map);
        try {
            // requestSimple returns the response without mapping it to a data class. The method
            // returns null if the request throws.
            result = requestSimple(httpHelpr, API.METHOD_YUER_TAB_LIST.getUrl(),API.METHOD_YUER_TAB_LIST.getMethod(), requestParams);
        }catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }
}
