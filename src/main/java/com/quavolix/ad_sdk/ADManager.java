/*
 * Builds the HTTP requests that fetch ads, post ad statistics and close an ad, and sends them
 * through the request helpers of VelmefenManager with URLs and methods taken from API.
 * getBizProtocol builds the request protocol from the context and the ADGlobalConfig that it
 * shares with ADController, and updateConfig changes that same object. Each method takes the
 * caller's HttpHelper, so ADController gives every worker task its own.
 */
package com.quavolix.ad_sdk;

import android.content.Context;

import com.quavolix.ad_sdk.http.API;
import com.quavolix.ad_sdk.http.HttpProtocolHelper;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.ad_sdk.model.ADGlobalConfig;
import com.quavolix.ad_sdk.model.ADModel;
import com.quavolix.ad_sdk.model.ADRequestConfig;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.TreeMap;

public class ADManager extends VelmefenManager {
    private Context context;
    private HttpProtocolHelper protocolHelper;
    private ADGlobalConfig globalConfig;

    public ADManager(Context context, ADGlobalConfig config) {
        protocolHelper = new HttpProtocolHelper();
        this.context = context;
        this.globalConfig = config;
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        // Builds a new protocol from the current config on each call, so values set by
        // updateConfig are seen by later calls.
        return protocolHelper.buildProtocol(context,globalConfig);
    }

    public void updateConfig(boolean isDebug, String pkgName) {
        // Changes the config object in place; ADController holds the same instance.
        globalConfig.setDebugEnabled(isDebug);
        globalConfig.setPackageName(pkgName);
    }

    /**
     * 获取广告源
     */
    public HttpResult<List<ADModel>> fetchAdList(HttpHelper threadHttpHelper, ADRequestConfig config) {

        // Starts as an empty result, so a thrown exception returns this object instead of null;
        // ADController still checks for null and for isSuccess.
        HttpResult<List<ADModel>> response = new HttpResult<>();
        try{
            // TreeMap keeps the parameters ordered by key name.
            TreeMap<String, String> paramsUrl = new TreeMap<>();
            // pageid takes the ad id value, fcatid takes the page size and forum_id takes the page
            // index.
            paramsUrl.put("pageid", "" + config.getAdIdValue());
            paramsUrl.put("fcatid", "" + config.getPageSize());
            paramsUrl.put("forum_id", "" + config.getPageIndex());
            paramsUrl.put("resolution", config.getExtraParams());
            paramsUrl.put("push_idstr", config.getSourceKey());

            StringRequestParams params = new StringRequestParams(paramsUrl);

            response = requestList(threadHttpHelper,API.AD_GET.getUrl(), API.AD_GET.getMethod(), params, ADModel.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 上报广告展示和点击
     */
    public HttpResult postStatistics(HttpHelper httpHelper, ADModel adModel, ACTION action) {
        // Stays null when building or sending throws, and ADController treats that as a failed
        // report.
        HttpResult response = null;
        try{
            TreeMap<String, String> paramsUrl = new TreeMap<>();
            paramsUrl.put("posid", "" + adModel.position);
            paramsUrl.put("action", "" + action.value());
            paramsUrl.put("ad_id", "" + adModel.id);
            paramsUrl.put("forum_id", "" + adModel.forum_id);
            paramsUrl.put("price", "" + adModel.price);
            // With extraparam a, source s, title t and image i this gives
            // a|source=s|title=t|image=i; a null field appears as the text null.
            StringBuilder builder = new StringBuilder();
            builder.append("" + adModel.extraparam).append("|source=")
                    .append("" + adModel.source).append("|title=")
                    .append("" + adModel.title).append("|image=")
                    .append(adModel.image);
            paramsUrl.put("extraparam", "" + builder.toString());

            StringRequestParams params = new StringRequestParams(paramsUrl);
            response = request(httpHelper,API.AD_STATIC.getUrl(), API.AD_STATIC.getMethod(), params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 关闭广告
     */
    public HttpResult closeAd(HttpHelper httpHelper, ADModel adModel) {
        // Null on exception; ADController ignores the returned result.
        HttpResult response = null;
        try{
            TreeMap<String, String> paramsUrl = new TreeMap<>();
            paramsUrl.put("ids", "" + adModel.id);
            // The single id is sent both as a JSON body and as the parameter map.
            JsonRequestParams params = new JsonRequestParams(StringUtils.mapToJson(paramsUrl).toString(), paramsUrl);
            response = request(httpHelper,API.AD_CLOSE.getUrl(), API.AD_CLOSE.getMethod(), params);
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }





}
