/*
 * Builds and sends the ad SDK's server calls: fetching ads, validation rules, configuration and ad
 * positions, and reporting app starts, image loads, exposure time, ad actions, closes and
 * validation logs. Each public method puts its parameters into a map or a JSON body and wraps them
 * in a request-params object. It then passes them, with an API endpoint's URL and method and the
 * caller's HttpHelper, to the inherited request, requestList or requestObject. Every method
 * catches any exception, prints it and returns its starting result: an empty HttpResult for
 * fetches, null for reports. getBizProtocol builds from the context and the globalConfig that
 * updateGlobalConfig mutates.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.http.API;
import com.quavolix.crsdk.http.HttpProtocolHelper;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRImageLoadInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRValidateLog;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.util.GXBUtil;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonArrayRequestParams;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRManager extends VelmefenManager {

    private Context context;
    private CRGlobalConfig globalConfig;
    /**
     * One helper per manager, reused every time getBizProtocol builds a protocol.
     */
    private HttpProtocolHelper protocolHelper = new HttpProtocolHelper();

    public CRManager(Context context, CRGlobalConfig globalConfig) {
        super();
        this.context = context;
        this.globalConfig = globalConfig;
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        // A new protocol is built on each call from the same globalConfig object, so values set by
        // updateGlobalConfig are the ones passed to later builds.
        HttpBizProtocol p = protocolHelper.buildProtocol(context, globalConfig);
        return p;
    }

    /**
     * Mutates the shared config in place rather than replacing it; isFlag sets the enabled flag
     * and url sets the extra field.
     */
    public void updateGlobalConfig(boolean isFlag, String url) {
        globalConfig.setEnabled(isFlag);
        globalConfig.setExtra(url);
    }

    /**
     * 广告请求 -> 广告数据
     */
    public HttpResult<List<CRModel>> requestAds(HttpHelper action, CRRequestConfig config) {
        // Stays an empty result if building params or the request throws, so callers get a
        // non-null object.
        HttpResult<List<CRModel>> result = new HttpResult<List<CRModel>>();
        try {
            // TreeMap keeps the parameter keys in sorted order whenever the params are iterated.
            Map<String, Object> params = new TreeMap<String, Object>();
            // Concatenating with an empty string turns each value into text; a null object from a
            // getter becomes the literal "null".
            params.put("pageid", "" + config.getPositionIdValue());
            if (config.isOnlyTopicItem()) {
                // The only-topic-item flag adds one fixed position id alongside the page id.
                params.put("pos_id", "" + CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value());
            }
            params.put("fcatid", "" + config.getForumCategoryId());
            params.put("forum_id", "" + config.getForumId());
            params.put("topic_id", "" + config.getTopicId());
            params.put("resolution", "" + config.getPageKey());
            // Without an activity the configured mode is sent; with one, mode is replaced by the
            // user identity read from the application context.
            if (config.getActivity() == null) {
                params.put("mode", "" + config.getMode());
            } else {
                params.put("mode", "" + BeanManager.getUtilSaver().getUserIdentify(config.getActivity().getApplicationContext()));
            }
            if (!config.isDefaultMode()) {
                params.put("pMode", "1");
            }
            // Push ids are sent only for the home and pregnancy home pages.
            if (config.getPositionIdValue() == CR_ID.HOME.value() || config.getPositionIdValue() == CR_ID.PREGNANCY_HOME.value()) {
                params.put("push_idstr", config.getExtraValue());
            }
            // Paging cursor: only home and block home pages send last, and only when loading more,
            // e.g. a load-more on HOME sends the extra text as last.
            if (config.getPositionIdValue() == CR_ID.HOME.value() || config.getPositionIdValue() == CR_ID.BLOCK_HOME.value()) {
                if (config.isLoadMore()) {
                    params.put("last", "" + config.getExtraText());
                }
            }
            if (config.isBest()) {
                params.put("best", "1");
            }
            // Zero or negative fresh values are left out entirely.
            if (config.getFresh() > 0) {
                params.put("fresh", "" + config.getFresh());
            }
            params.put("iswake", "" + config.getIsWake());
            StringRequestParams requestParams = new StringRequestParams(params);
            result = requestList(action, API.getAd.getUrl(), API.getAd.getMethod(), requestParams, CRModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the validation rules with no parameters and parses the body as a single CRRule.
     */
    public HttpResult<CRRule> requestRules(HttpHelper action) {
        HttpResult<CRRule> result = new HttpResult<CRRule>();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            StringRequestParams requestParams = new StringRequestParams(params);
            result = requestObject(action, API.adValidation.getUrl(), API.adValidation.getMethod(), requestParams, CRRule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same empty-parameter pattern as requestRules, parsed as a CRConfigModel.
     */
    public HttpResult<CRConfigModel> requestConfig(HttpHelper action) {
        HttpResult<CRConfigModel> result = new HttpResult<CRConfigModel>();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            StringRequestParams requestParams = new StringRequestParams(params);
            result = requestObject(action, API.config.getUrl(), API.config.getMethod(), requestParams, CRConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报APP启动
     */
    public HttpResult reportAppStart(HttpHelper action, ACTION startType) {
        // Reports start from null, so a thrown exception yields null rather than an empty result.
        HttpResult result = null;
        try {
            JSONObject object = new JSONObject();
            // First start sends iswake 1 and second start sends 2; any other action sends an empty
            // JSON object.
            if (startType == ACTION.APP_START_FIRST) {
                object.put("iswake", 1);
            } else if (startType == ACTION.APP_START_SECOND) {
                object.put("iswake", 2);
            }
            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            result = request(action, API.statisticsStart.getUrl(), API.statisticsStart.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报图片加载信息
     */
    public HttpResult reportImageLoad(HttpHelper action, CRImageLoadInfo crImageLoadInfo) {
        HttpResult result = null;
        try {
            // Copies the four image-load fields straight into the body; a null crImageLoadInfo
            // throws here and the method returns null.
            JSONObject object = new JSONObject();
            object.put("url", crImageLoadInfo.url);
            object.put("size", crImageLoadInfo.size);
            object.put("network", crImageLoadInfo.network);
            object.put("load_time", crImageLoadInfo.loadTime);
            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            result = request(action, API.statisticsImage.getUrl(), API.statisticsImage.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 请求广告位
     */
    public HttpResult<List<CRPositionModel>> requestPositions(HttpHelper action, String partner) {
        HttpResult<List<CRPositionModel>> result = new HttpResult<List<CRPositionModel>>();
        try {
            Map<String, Object> urlParams = new HashMap<String, Object>();
            RequestParams params = new StringRequestParams(urlParams);
            // The partner id is added through the params object's map after the params are built.
            params.getParamMap().put("app_id", partner);
            result = requestList(action, API.adPositions.getUrl(), API.adPositions.getMethod(), params, CRPositionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报广告位统计
     */
    public HttpResult reportPosition(HttpHelper action, CRPositionModel crPositionModels, String partner) {
        HttpResult result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("app_id", partner);
            object.put("page_id", crPositionModels.getPage_id());
            object.put("pos_id", crPositionModels.getPos_id());
            // An empty ordinal is sent as "0", so the body always has an ordinal value.
            if (StringUtils.isEmpty(crPositionModels.getOrdinal())) {
                object.put("ordinal", "0");
            } else {
                object.put("ordinal", crPositionModels.getOrdinal());
            }
            object.put("forum_id", crPositionModels.getForum_id());
            object.put("iswake", crPositionModels.getIs_awake());
            object.put("ismini", crPositionModels.getIsmini());
            // The single object's text goes into JsonArrayRequestParams, unlike the other reports,
            // which use JsonRequestParams.
            JsonArrayRequestParams requestParams = new JsonArrayRequestParams(object.toString(), null);
            result = request(action, API.statisticsPosition.getUrl(), API.statisticsPosition.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报广告曝光时长
     */
    public HttpResult reportShowPeriod(HttpHelper action, CRShowPeriodModel crShowPeriodModel, String partner) {
        HttpResult result = null;
        try {
            // Exposure is sent as a one-element JSON array with every field stringified.
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("position", "" + crShowPeriodModel.getPosition());
            object.put("ordinal", "" + crShowPeriodModel.getOrdinal());
            object.put("sequence", "" + crShowPeriodModel.getSequence());
            // The time is cast to int before stringifying, dropping any fraction, e.g. if getTime
            // returns 12.8, "12" is sent.
            object.put("time", "" + (int) crShowPeriodModel.getTime());
            array.put(object);
            JsonRequestParams requestParams = new JsonRequestParams(array.toString(), null);
            result = request(action, API.statisticsExposure.getUrl(), API.statisticsExposure.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报广告二次校验日志
     */
    public HttpResult reportValidateLog(HttpHelper action, CRValidateLog crValidateLog) {
        HttpResult result = null;
        try {
            // Copies the log fields into one JSON object posted to the secondary validation
            // endpoint.
            JSONObject object = new JSONObject();
            object.put("keywords", crValidateLog.getKeywords());
            object.put("source", crValidateLog.getSource());
            object.put("log_time", crValidateLog.getLog_time());
            object.put("url", crValidateLog.getUrl());
            object.put("data", crValidateLog.getData());
            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            result = request(action, API.adValidationSecondary.getUrl(), API.adValidationSecondary.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 广告相关统计
     */
    public HttpResult reportAdAction(HttpHelper action, CRModel crModel, ACTION crAction) {
        HttpResult result = null;
        try {
            // The action code in the body comes from crAction.value().
            JSONObject object = new JSONObject();
            object.put("posid", crModel.position);
            object.put("iswake", crModel.iswake);
            object.put("action", crAction.value());
            object.put("ad_id", crModel.id);
            object.put("forum_id", crModel.forum_id);
            object.put("topic_id", String.valueOf(crModel.topic_id));
            // Writes "0" back into the caller's model when request_time is empty, so the model
            // itself changes, not just the body.
            if (StringUtils.isEmpty(crModel.request_time)) {
                crModel.request_time = "0";
            }
            object.put("request_time", crModel.request_time);
            object.put("expires", crModel.expires);
            object.put("price", String.valueOf(crModel.price));
            StringBuilder extraparam = new StringBuilder();
            if (!StringUtils.isEmpty(crModel.extraparam)) {
                extraparam.append(String.valueOf(crModel.extraparam));
                if (!crModel.extraparam.contains("ordinal")) {
                    extraparam.append("|ordinal=").append(String.valueOf(crModel.ordinal));
                }
                if (!crModel.extraparam.contains("source")) {
                    extraparam.append("|source=").append(String.valueOf(crModel.source));
                }
            } else {
                // With no extraparam the string starts with a leading pipe, source before ordinal.
                extraparam.append("|source=").append(String.valueOf(crModel.source));
                extraparam.append("|ordinal=").append(String.valueOf(crModel.ordinal));
            }
            // Title and image are always appended; a null value becomes the text "null".
            extraparam.append("|title=").append("" + crModel.title);
            extraparam.append("|image=").append(crModel.image);
            object.put("extraparam", extraparam.toString());
            object.put("content_type", "" + crModel.content_type);
            object.put("action_sub", "" + crModel.action_sub);

            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            result = request(action, API.adStatistics.getUrl(), API.adStatistics.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 广告相关第三方统计（展现、点击）
     */
    public HttpResult trackAdAction(HttpHelper action, CRModel crModel, ACTION crAction) {
        HttpResult result = null;
        try {
            JSONObject object = new JSONObject();
            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            String url = null;
            // Only SHOW and CLICK pick a tracking URL, resolved by GXBUtil from the model; any
            // other action, or an empty result, skips the request and returns null.
            if (crAction == ACTION.SHOW) {
                url = GXBUtil.getTrackingUrl(context, crModel, crModel.view_tracking_url);
            } else if (crAction == ACTION.CLICK) {
                url = GXBUtil.getTrackingUrl(context, crModel, crModel.monitor_url);
            }
            if (!StringUtils.isEmpty(url)) {
                // The resolved URL is requested directly with method code 0 and an empty JSON body
                // instead of an API endpoint.
                result = request(action, url, 0, requestParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 广告有用/无用统计
     */
    public HttpResult reportAdActionWithUsefulness(HttpHelper action, CRModel crModel, ACTION crAction, boolean isUsefulness) {
        // Posts to the same adStatistics endpoint as reportAdAction but adds a top-level source,
        // an ads array and is_useful, omits price, and sends extraparam unchanged instead of
        // rebuilding it.
        HttpResult result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("posid", crModel.position);
            object.put("source", crModel.source);
            object.put("action", crAction.value());
            object.put("iswake", crModel.iswake);
            object.put("ad_id", crModel.id);
            object.put("forum_id", crModel.forum_id);
            object.put("topic_id", String.valueOf(crModel.topic_id));
            // As in reportAdAction, an empty request_time is written back to the model as "0".
            if (StringUtils.isEmpty(crModel.request_time)) {
                crModel.request_time = "0";
            }
            object.put("request_time", crModel.request_time);
            object.put("expires", crModel.expires);
            // Each child CrsModel is serialized with toJson and nulls are skipped; with no
            // children an empty array is still sent, so the ads key is always present.
            if (crModel.ads != null && crModel.ads.size() > 0) {
                JSONArray array = new JSONArray();
                for (CrsModel crsModel : crModel.ads) {
                    JSONObject jsonObject = crsModel.toJson();
                    if (jsonObject != null) {
                        array.put(jsonObject);
                    }
                }
                object.put("ads", array);
            } else {
                object.put("ads", new JSONArray());
            }
            // Unlike reportAdAction, extraparam is left out entirely when empty.
            if (!StringUtils.isEmpty(crModel.extraparam)) {
                object.put("extraparam", String.valueOf(crModel.extraparam));
            }
            object.put("content_type", "" + crModel.content_type);
            object.put("action_sub", "" + crModel.action_sub);
            object.put("is_useful", isUsefulness ? "1" : "0");

            JsonRequestParams requestParams = new JsonRequestParams(object.toString(), null);
            result = request(action, API.adStatistics.getUrl(), API.adStatistics.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送第三方统计url
     */
    public HttpResult requestTrackingUrl(HttpHelper action, String url) {
        HttpResult result = null;
        try {
            // Calls the given URL with method code 0 and no params; the URL is not checked for
            // emptiness here.
            result = request(action, url, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报广告关闭
     */
    public HttpResult reportAdInfo(HttpHelper action, CRModel crModel) {
        HttpResult result = null;
        try {
            // The sorted map goes to JsonRequestParams twice: once as JSON text and once as the
            // map itself.
            Map<String, Object> params = new TreeMap<String, Object>();
            // The model id is sent twice, under ids and ad_id; String.valueOf turns a null field
            // into "null".
            params.put("ids", String.valueOf(crModel.id));
            params.put("posid", String.valueOf(crModel.position));

            params.put("ad_id", String.valueOf(crModel.id));
            params.put("forum_id", String.valueOf(crModel.forum_id));
            params.put("topic_id", String.valueOf(crModel.topic_id));
            params.put("ordinal", String.valueOf(crModel.ordinal));
            if (!StringUtils.isEmpty(crModel.extraparam)) {
                params.put("extraparam", String.valueOf(crModel.extraparam));
            }
            params.put("content_type", "" + crModel.content_type);
            params.put("action_sub", "" + crModel.action_sub);
            JsonRequestParams requestParams = new JsonRequestParams(StringUtils.mapToJson(params).toString(), params);
            result = request(action, API.adClose.getUrl(), API.adClose.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
