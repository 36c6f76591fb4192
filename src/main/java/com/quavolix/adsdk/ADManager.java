/*
 * Wraps the ad server's HTTP endpoints. It fetches ads for a page, the splash-ad second duration
 * and the positions used for inventory statistics, and it posts launch, ad, ad-source,
 * unused-inventory, track-URL and close events. Each method builds its parameters, either as a
 * TreeMap of strings or as a JSONObject serialized into JsonRequestParams, then passes them with
 * the URL and method from the API enum to an inherited request helper on the caller's HttpHelper.
 * The ADGlobalConfig given to the constructor is read by getBizProtocol and changed by
 * switchAccount, so account switches affect every protocol built afterwards. Exceptions are
 * printed and swallowed: fetch methods then return an empty HttpResult, and the post and track
 * methods return null.
 */
package com.quavolix.adsdk;

import android.content.Context;

import com.quavolix.adsdk.http.API;
import com.quavolix.adsdk.http.HttpProtocolHelper;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADConfigModel;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdsModel;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state. Apart from the fixed id lists, its only state is the Context and the
 * shared ADGlobalConfig, so one instance can serve every request; the caller supplies the
 * HttpHelper on each call.
 */
public class ADManager extends VelmefenManager
{

    /**
     * Field initializers run before this body, so both id lists already exist when init() clears
     * and refills them.
     */
    public ADManager(Context pContext, ADGlobalConfig pADGlobalConfig) {
        this.mContext = pContext;
        this.adGlobalConfig = pADGlobalConfig;
        init();
    }

    /**
     * 获取Context
     */
    private Context mContext;
    /**
     * Same instance the caller passed in; switchAccount writes into it, so the caller's reference
     * sees the new account too.
     */
    private ADGlobalConfig adGlobalConfig;
    /**
     * 服务端请求广告 所需要的  pageId List
     */
    private List<Integer> mListPageId = new ArrayList<Integer>();
    /**
     * 广告id List
     */
    private List<Integer> mListAdId = new ArrayList<Integer>();

    /**
     * Builds the HttpBizProtocol from the context and config each time getBizProtocol is called.
     */
    private HttpProtocolHelper httpProtocolHelper = new HttpProtocolHelper();

    /**
     * Clears first, so calling this again does not duplicate entries. It fills twelve page ids and
     * fourteen ad-position ids, in that order, from the AD_ID enum.
     */
    private void init() {
        mListPageId.clear();
        mListPageId.add(Integer.valueOf(AD_ID.WELCOME.value()));
        mListPageId.add(Integer.valueOf(AD_ID.HOME.value()));
        mListPageId.add(Integer.valueOf(AD_ID.COMUNITY_HOME.value()));
        mListPageId.add(Integer.valueOf(AD_ID.MY_COIN.value()));
        mListPageId.add(Integer.valueOf(AD_ID.TODAY_TIPS.value()));
        mListPageId.add(Integer.valueOf(AD_ID.BLOCK_HOME.value()));
        mListPageId.add(Integer.valueOf(AD_ID.TOPIC_DETAIL.value()));
        mListPageId.add(Integer.valueOf(AD_ID.SKIN.value()));
        mListPageId.add(Integer.valueOf(AD_ID.PREGNANCY_HOME.value()));
        mListPageId.add(Integer.valueOf(AD_ID.YOUMA.value()));
        mListPageId.add(Integer.valueOf(AD_ID.DYNAMIC.value()));
        mListPageId.add(Integer.valueOf(AD_ID.SCREEN_INSERT.value()));

        mListAdId.clear();
        mListAdId.add(Integer.valueOf(AD_ID.DUIHUAN_ONE.value()));
        mListAdId.add(Integer.valueOf(AD_ID.DUIHUAN_TWO.value()));
        mListAdId.add(Integer.valueOf(AD_ID.BLOCK_BANNER.value()));
        mListAdId.add(Integer.valueOf(AD_ID.BLOCK_TOP.value()));
        mListAdId.add(Integer.valueOf(AD_ID.BLOCK_ITEM.value()));
        mListAdId.add(Integer.valueOf(AD_ID.TOPIC_DETAIL_HEADER.value()));
        mListAdId.add(Integer.valueOf(AD_ID.TOPIC_DETAIL_ITEM.value()));
        mListAdId.add(Integer.valueOf(AD_ID.TOPIC_DETAIL_BOTTOM.value()));
        mListAdId.add(Integer.valueOf(AD_ID.TOPIC_DETAIL_DOWNLOAD.value()));
        mListAdId.add(Integer.valueOf(AD_ID.SCREEN_INSERT_HOME.value()));
        mListAdId.add(Integer.valueOf(AD_ID.SCREEN_INSERT_CALENDAR.value()));
        mListAdId.add(Integer.valueOf(AD_ID.SCREEN_INSERT_COMMUNITY.value()));
        mListAdId.add(Integer.valueOf(AD_ID.SCREEN_INSERT_ECOLIB.value()));
        mListAdId.add(Integer.valueOf(AD_ID.SCREEN_INSERT_MINE.value()));
    }

    /**
     * Rebuilt on every call rather than cached, so a token or virtual flag set by switchAccount is
     * reflected in the next protocol built.
     */
    @Override
    public HttpBizProtocol getBizProtocol() {
        return httpProtocolHelper.fillProtocol(mContext, adGlobalConfig);
    }

    /**
     *  虚拟账号和真实账号切换
     * @param isVirtual
     * @param token
     */
    public void switchAccount(boolean isVirtual, String token) {
        // Only updates the shared config; nothing is re-requested here, and the change shows up
        // when the protocol is next built.
        adGlobalConfig.setIsVirtual(isVirtual);
        adGlobalConfig.setToken(token);
    }

    /**
     * 请求广告
     */
    public HttpResult<List<ADModel>> requestAD(HttpHelper httpHelper, ADRequestConfig adRequestConfig) {
        // Starts as an empty result so callers get a non-null object even if building params or
        // the request throws.
        HttpResult<List<ADModel>> httpResult = new HttpResult<>();
        try {
            // Numeric fields are turned into strings with "" + value, so a zero id is sent as "0"
            // rather than omitted. Resolution and lastIds are put in as returned.
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            params.put("pageid", "" + adRequestConfig.getAd_id());
            params.put("fcatid", "" + adRequestConfig.getForum_category_id());
            params.put("forum_id", "" + adRequestConfig.getForum_id());
            params.put("topic_id", "" + adRequestConfig.getTopic_id());
            params.put("resolution", adRequestConfig.getResolution());
            params.put("push_idstr", adRequestConfig.getLastIds());
            params.put("iswake", "" + adRequestConfig.getIswake());
            StringRequestParams stringParams = new StringRequestParams(params);
            // The response is parsed as a JSON array into ADModel objects by the inherited helper.
            httpResult = requestWithinParseJsonArray(
                    httpHelper,
                    API.AD_GET.getUrl(),
                    API.AD_GET.getMethod(),
                    stringParams,
                    ADModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 获取开屏广告二次时长
     */
    public HttpResult<ADConfigModel> requestADSecondDuration(HttpHelper httpHelper) {
        HttpResult<ADConfigModel> httpResult = new HttpResult<>();
        try {
            // The endpoint takes no parameters, so an empty map is sent.
            StringRequestParams stringParams = new StringRequestParams(new HashMap<String, Object>());
            httpResult = requestWithinParseJson(
                    httpHelper,
                    API.AD_GET_SECOND_DURATION.getUrl(),
                    API.AD_GET_SECOND_DURATION.getMethod(),
                    stringParams,
                    ADConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 发送app启动的统计
     *
     * @param pHttpHelper
     * @param pAction
     */
    public HttpResult postAppStartStatics(
        HttpHelper pHttpHelper, ACTION pAction) {
        // Stays null if anything throws, unlike the fetch methods, so callers must null-check the
        // result.
        HttpResult HttpResult = null;
        try {
            JSONObject jsonObj = new JSONObject();
            // APP_START_FIRST sends iswake 1 and APP_START_SECOND sends 2. Any other action leaves
            // the body as "{}".
            if (pAction == ACTION.APP_START_FIRST) {
                jsonObj.put("iswake", 1);
            } else if (pAction == ACTION.APP_START_SECOND) {
                jsonObj.put("iswake", 2);
            }
            // Null is passed as the second argument here, while postCloseAD passes its parameter
            // map there as well.
            JsonRequestParams params = new JsonRequestParams(jsonObj.toString(), null);
            HttpResult = requestWithoutParse(
                    pHttpHelper,
                    API.AD_START_STATICS.getUrl(),
                    API.AD_START_STATICS.getMethod(),
                    params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpResult;
    }


    /**
     * 获取上次的广告视图的广告id列表
     *
     * @return ADPositionModel
     */
    public HttpResult<List<ADPositionModel>> requestADListForStatics(HttpHelper httpHelper, String appId) {
        HttpResult<List<ADPositionModel>> httpResult = new HttpResult<>();
        try {
            // The only parameter is app_id, added into the map after construction.
            RequestParams stringParams = new StringRequestParams(new HashMap<String, Object>());
            stringParams.getParamMap().put("app_id", appId);
            httpResult = requestWithinParseJsonArray(
                    httpHelper,
                    API.AD_LIST_FOR_STATICS.getUrl(),
                    API.AD_LIST_FOR_STATICS.getMethod(),
                    stringParams,
                    ADPositionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 发送未使用广告库存的统计
     *
     * @param pHttpHelper
     */
    public HttpResult postKucunADStatics(
        HttpHelper pHttpHelper, ADPositionModel pADPositionModel, String appId) {
        HttpResult HttpResult = null;

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("app_id", appId);
            jsonObj.put("page_id", pADPositionModel.getPage_id());
            jsonObj.put("pos_id", pADPositionModel.getPos_id());
            // The server always receives an ordinal: null or "" becomes the string "0", and any
            // other value is sent as given.
            if (StringUtils.isEmpty(pADPositionModel.getOrdinal())) {// 如果ordinal为null或者空串
                jsonObj.put("ordinal", "0");// 传固定值0
            } else {
                jsonObj.put("ordinal", pADPositionModel.getOrdinal());

            }
            jsonObj.put("forum_id", pADPositionModel.getForum_id());
            // The model's is_awake value is sent under the key iswake.
            jsonObj.put("iswake", pADPositionModel.getIs_awake());

            JsonRequestParams params = new JsonRequestParams(jsonObj.toString(), null);
            HttpResult = requestWithoutParse(
                    pHttpHelper,
                    API.AD_KUCUN_STATICS.getUrl(),
                    API.AD_KUCUN_STATICS.getMethod(),
                    params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpResult;
    }

    /**
     * 发送广告的统计
     */
    public HttpResult postADStatics(
        HttpHelper pHttpHelper, ADModel pADModel, ACTION pAction) {

        HttpResult HttpResult = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("posid", pADModel.position);
            jsonObj.put("iswake", pADModel.iswake);
            jsonObj.put("action", pAction.value());
            jsonObj.put("ad_id", pADModel.id);
            jsonObj.put("forum_id", pADModel.forum_id);
            jsonObj.put("topic_id", String.valueOf(pADModel.topic_id));

            // This writes "0" back into the caller's model, so later uses of the same ADModel also
            // see "0" instead of null or "".
            if (StringUtils.isEmpty(pADModel.request_time)) {
                pADModel.request_time = "0";
            }
            jsonObj.put("request_time", pADModel.request_time);
            jsonObj.put("expires", pADModel.expires);
            jsonObj.put("price", String.valueOf(pADModel.price));

            // Builds a pipe-separated key=value string. For example, with an empty extraparam,
            // source 3 and ordinal 2 it becomes "|source=3|ordinal=2|title=...|image=...". With
            // extraparam "a=1|source=5" it becomes "a=1|source=5|ordinal=2|title=...|image=...".
            StringBuilder mBuilder = new StringBuilder();
            if (StringUtils.isEmpty(pADModel.extraparam)) {

                mBuilder.append("|source=").append(String.valueOf(pADModel.source));
                mBuilder.append("|ordinal=").append(String.valueOf(pADModel.ordinal));

            } else {
                mBuilder.append(String.valueOf(pADModel.extraparam));

                // This is a plain substring test, so any occurrence of "ordinal" in extraparam,
                // even inside another key or value, suppresses the appended ordinal. The source
                // check below works the same way.
                if (!pADModel.extraparam.contains("ordinal")) {
                    mBuilder.append("|ordinal=").append(String.valueOf(pADModel.ordinal));
                }

                if (!pADModel.extraparam.contains("source")) {
                    mBuilder.append("|source=").append(String.valueOf(pADModel.source));
                }
            }

            // A null title or image is written as the text "null".
            mBuilder.append("|title=").append(pADModel.title + "");

            mBuilder.append("|image=").append(pADModel.image);

            //记录 推荐位 和 方位 统计
            jsonObj.put("extraparam", mBuilder.toString());

            JsonRequestParams params = new JsonRequestParams(jsonObj.toString(), null);
            HttpResult = requestWithoutParse(pHttpHelper, API.AD_STATIC.getUrl(), API.AD_STATIC.getMethod(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpResult;
    }

    /**
     * 发送广告源的统计
     */
    public HttpResult postSDKStatics(
            HttpHelper pHttpHelper, ADModel pADModel, ACTION pAction) {

        // Posts to the same AD_STATIC endpoint as postADStatics. It adds source and the ads array,
        // but sends no price or extraparam.
        HttpResult HttpResult = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("posid", pADModel.position);
            jsonObj.put("source", pADModel.source);
            jsonObj.put("action", pAction.value());

            jsonObj.put("iswake", pADModel.iswake);
            jsonObj.put("ad_id", pADModel.id);
            jsonObj.put("forum_id", pADModel.forum_id);
            jsonObj.put("topic_id", String.valueOf(pADModel.topic_id));

            // As in postADStatics, this mutates the caller's model and leaves request_time as "0".
            if (StringUtils.isEmpty(pADModel.request_time)) {
                pADModel.request_time = "0";
            }
            jsonObj.put("request_time", pADModel.request_time);
            jsonObj.put("expires", pADModel.expires);

            // The ads key is omitted entirely when the list is null or empty. Entries whose
            // toJson() returns null are skipped, so the array can be shorter than the list.
            if (pADModel.ads != null && pADModel.ads.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (AdsModel adsModel : pADModel.ads) {
                    JSONObject obj = adsModel.toJson();
                    if (obj != null) {
                        jsonArray.put(obj);
                    }
                }
                jsonObj.put("ads", jsonArray);
            }

            JsonRequestParams params = new JsonRequestParams(jsonObj.toString(), null);
            HttpResult = requestWithoutParse(pHttpHelper, API.AD_STATIC.getUrl(), API.AD_STATIC.getMethod(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpResult;
    }


    /**
     * 请求广告链接
     */
    public HttpResult callTrackUrl(HttpHelper pHttpHelper, String url) {
        HttpResult HttpResult = null;
        try {
            // Requests the caller's full URL as given, with no parameters. The method argument is
            // the literal 0 instead of a value from the API enum.
            HttpResult = requestWithoutParse(pHttpHelper, url, 0, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpResult;
    }


    /**
     * 发送广告屏蔽统计
     */
    public HttpResult postCloseAD(
        HttpHelper pHttpHelper, ADModel pADModel) {

        HttpResult HttpResult = null;
        try {
            // The model id is sent twice, under ids and ad_id. Every value goes through
            // String.valueOf, so null fields become "null".
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            params.put("ids", String.valueOf(pADModel.id));
            params.put("posid", String.valueOf(pADModel.position));
            params.put("ad_id", String.valueOf(pADModel.id));
            params.put("forum_id", String.valueOf(pADModel.forum_id));
            params.put("topic_id", String.valueOf(pADModel.topic_id));
            params.put("ordinal", String.valueOf(pADModel.ordinal));

            // extraparam is only included when it is non-empty, so the key is absent rather than
            // blank.
            if (!StringUtils.isEmpty(pADModel.extraparam)) {
                params.put("extraparam", String.valueOf(pADModel.extraparam));
            }

            JSONObject obj = StringUtils.isEmpty(params);

            // Unlike the other posts, the TreeMap is passed both as the JSON body text and as the
            // second argument.
            JsonRequestParams reqParams = new JsonRequestParams(obj.toString(), params);
            HttpResult = requestWithoutParse(pHttpHelper, API.AD_CLOSE.getUrl(), API.AD_CLOSE.getMethod(), reqParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HttpResult;
    }


}
