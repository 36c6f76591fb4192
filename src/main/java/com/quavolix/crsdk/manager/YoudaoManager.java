/*
 * Requests native ads from the Youdao SDK for list adapters, recycler views and the open-screen
 * flow, and reports each fetch to CRController. Each load method builds a YouDaoMultiNative with a
 * slot ID from resolveSlotId, attaches an image loader, then requests as many ads as there are
 * models. The list callbacks inspect only the first response, drop it when it lacks the required
 * image or other fields, and pass either a YoudaoModel with a filter flag or a failure to the
 * OnEachSDKLoadListener. The open-screen methods report through notifyAdsLoaded and then show the
 * ad through OpenScreenManager, store it there for later, or fall back to the default screen.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.CrsModel;
import com.quavolix.crsdk.view.model.YoudaoModel;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.nativeads.NativeAds;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoMultiNative;

import java.util.ArrayList;
import java.util.List;

/**
 * 有道广告管理器
 */
public class YoudaoManager extends BaseManager {
    // 欢迎页开屏
    public static final String AD_SLOT_ID_WELCOME = "";
    /**
     * resolveSlotId returns this for the COMUNITY_HOME position under both the app-ID-1-or-below
     * branch and the app-ID-2 branch.
     */
    public static final String AD_SLOT_ID_COMUNITY_HOME = "";

    // 首页顶部
    public static final String AD_SLOT_ID_HOME = "";
    // 黑板报顶部
    public static final String AD_SLOT_ID_BLOCK_HOME = "";
    // 心情详情顶部
    public static final String AD_SLOT_ID_TOPIC_DETAIL = "";

    // 孕期顶部
    public static final String AD_SLOT_ID_PREGNANCY_HOME = "";
    // 孕期列表广告
    public static final String AD_SLOT_ID_PREGNANCY_HOME_ITEM = "";

    /**
     * Fallback slot returned by resolveSlotId whenever no position branch matches, which includes
     * HOME and TOPIC_DETAIL when the app ID is 2, and every position when the app ID is 3 or more.
     */
    public static final String AD_SLOT_ID_WELCOME_AND_TOPIC_DETAIL = "";
    private static final String AD_SLOT_ID_MULTI_AD = "";

    /**
     * The context is kept in the context field, which the open-screen callback later passes to
     * OpenScreenManager.showYoudaoAd.
     */
    public YoudaoManager(Context context, CRGlobalConfig config) {
        super(context, config);
        this.context = context;
    }

    /*************************************************
     * adapter 和 recycleradapter 区分下面是 adapter
     **************************************************/

    public void loadAdapterAds(List<CRModel> models, final CRRequestConfig requestConfig, final AdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        // Requests models.size() ads but only ever pairs the first response with the first model.
        // Each normal outcome ends in one onEachSdkLoad call. When an exception is caught, it is
        // only printed and the listener is not called. An empty models list throws at
        // models.get(0) while the request is being built, so no request is sent.
        try {
            YouDaoAd.a().c(false);
            // The slot combines the request's position with the first model's position. For
            // example, request position PREGNANCY_HOME with child position
            // PREGNANCY_HOME_TOPIC_ITEM selects the pregnancy item slot when the app ID is 2 or
            // below.
            final YouDaoMultiNative ydmn = new YouDaoMultiNative(requestConfig.getActivity(),
                    resolveSlotId(requestConfig.getPositionIdValue(), models.get(0).getPosition()),
                    new YouDaoMultiNative.YouDaoMultiNativeNetworkListener() {

                        @Override
                        public void onNativeLoad(NativeAds ads) {
                            try {
                                // A missing batch is reported with the same arguments as every
                                // other failure in this method: true, false and a null model.
                                if (ads == null) {
                                    LogUtils.log("", "");
                                    listener.onEachSdkLoad("", true, false, null);
                                } else {
                                    List<NativeResponse> list = ads.getNativeResponses();
                                    if (list == null || list.size() == 0) {
                                        LogUtils.log("", "");
                                        listener.onEachSdkLoad("", true, false, null);
                                    } else {
                                        // Only index 0 is used even when several ads were
                                        // requested. With three models and three responses, only
                                        // the first pair can become a YoudaoModel.
                                        CRModel model = models.get(0);
                                        // 获取广告数据
                                        NativeResponse nativeResponse = list.get(0);
                                        if (nativeResponse != null) {
                                            // For a TOPIC_DETAIL_ITEM model with image_style 1 or
                                            // 4 whose response passes the F() check, the ad is
                                            // invalid only when both getMainImageUrl() and f() are
                                            // null per StringUtil.isNull. In every other case an
                                            // empty main image URL alone makes it invalid.
                                            boolean isInvalidAd = false;
                                            //无效广告：文案和主图都为空
                                            if (model.getPosition() == CR_ID.TOPIC_DETAIL_ITEM.value() && nativeResponse.F() && (model.image_style == 1
                                                    || model.image_style == 4)) {
                                                if (StringUtil.isNull(nativeResponse.getMainImageUrl()) && StringUtil.isNull(nativeResponse.f())) {
                                                    isInvalidAd = true;
                                                }
                                            } else {
                                                // 文案或者主图
                                                if (StringUtil.isNull(nativeResponse.getMainImageUrl())) {
                                                    isInvalidAd = true;
                                                }
                                            }
                                            // Invalid ads are reported as failures before
                                            // isAdFiltered is ever consulted.
                                            if (isInvalidAd) {
                                                listener.onEachSdkLoad("", true, false, null);
                                            } else {
                                                // 获取到广告详情后的处理
                                                handleAdResponse(nativeResponse, model, requestConfig, adapterModel, listener);
                                            }
                                        } else {
                                            listener.onEachSdkLoad("", true, false, null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // After an exception here the listener receives no call for this
                                // request.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            try {
                                if (errorCode != null) {
                                    LogUtils.log("", "" + errorCode.toString());
                                }
                                listener.onEachSdkLoad("", true, false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The loader is attached before makeRequest so that the request runs with it in place.
            ydmn.setImageLoader(new YoudaoMultiNativeImageLoader());
            //同时获取多条广告数据
            ydmn.makeRequest(new RequestParameters.Builder().build(), models.size());
        } catch (Exception e) {
            // This catch also covers a null requestConfig or an empty models list. In both cases
            // nothing is requested and the listener is never called.
            e.printStackTrace();
        }
    }

    /**
     * Computes the filter flag first, then requires the adapter model, its adapter and its list
     * view all to be non-null before success is reported. A filtered ad is still reported as a
     * success, with isAdsFilter as the third argument, so the decision to drop it is left to the
     * listener.
     */
    private void handleAdResponse(final NativeResponse nativeResponse, final CRModel crModel, final CRRequestConfig requestConfig, final AdapterModel adapterModel, final OnEachSDKLoadListener loadListener) {
        try {
            // 有效广告走的流程
            boolean isAdsFilter = isAdFiltered(crModel, nativeResponse);
            // 如果没有adapterModel 也不能继续下一步，直接返回获取广告/有道数据失败
            if (adapterModel == null || adapterModel.getAdapter() == null || adapterModel.getListView() == null) {
                loadListener.onEachSdkLoad("", true, false, null);
                return;
            }

            // 获取成功，执行成功回调
            LogUtils.log("", "" + nativeResponse.getTitle());
            // Turns the model's ordinal into an index by subtracting one. For example, ordinal 3
            // becomes index 2 in the YoudaoModel.
            int index = crModel.ordinal - 1;
            loadListener.onEachSdkLoad("", true, isAdsFilter, new YoudaoModel(crModel, index, nativeResponse));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*************************************************
     * adapter 和 recycleradapter 区分下面是 RecyclerAdapter
     ************************************************/

    public void loadRecyclerAds(List<CRModel> models, final CRRequestConfig requestConfig, final RecyclerAdapterModel recyclerAdapterModel, final OnEachSDKLoadListener listener) {
        // Follows the same flow as loadAdapterAds, but applies a different validity rule and
        // reports through the RecyclerAdapterModel overload of handleAdResponse.
        try {
            YouDaoAd.a().c(false);
            final YouDaoMultiNative ydmn = new YouDaoMultiNative(requestConfig.getActivity(),
                    resolveSlotId(requestConfig.getPositionIdValue(), models.get(0).getPosition()),
                    new YouDaoMultiNative.YouDaoMultiNativeNetworkListener() {

                        @Override
                        public void onNativeLoad(NativeAds ads) {
                            try {
                                //这里开始就是单条需要进行的处理了
                                if (ads == null) {
                                    LogUtils.log("", "");
                                    listener.onEachSdkLoad("", true, false, null);
                                } else {
                                    List<NativeResponse> list = ads.getNativeResponses();
                                    if (list == null || list.size() == 0) {
                                        LogUtils.log("", "");
                                        listener.onEachSdkLoad("", true, false, null);
                                    } else {
                                        CRModel model = models.get(0);
                                        // 获取广告数据
                                        NativeResponse nativeResponse = list.get(0);
                                        if (nativeResponse != null) {
                                            boolean isInvalidAd = false;
                                            //无效广告：文案和主图都为空
                                            if (model.getPosition() != CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() &&  model.content_type == 1 && nativeResponse.F()) {
                                                if (StringUtil.isNull(nativeResponse.getMainImageUrl()) && StringUtil.isNull(nativeResponse.f())) {
                                                    isInvalidAd = true;
                                                }
                                            } else {
                                                // 文案或者主图
                                                if (StringUtil.isNull(nativeResponse.getMainImageUrl())) {
                                                    isInvalidAd = true;
                                                }
                                            }
                                            if (isInvalidAd) {
                                                listener.onEachSdkLoad("", true, false, null);
                                            } else {
                                                // 获取到广告详情后的处理
                                                handleAdResponse(nativeResponse, model, requestConfig, recyclerAdapterModel, listener);
                                            }
                                        } else {
                                            listener.onEachSdkLoad("", true, false, null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            try {
                                if (errorCode != null) {
                                    LogUtils.log("", "" + errorCode.toString());
                                }
                                listener.onEachSdkLoad("", true, false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            ydmn.setImageLoader(new YoudaoMultiNativeImageLoader());
            //同时获取多条广告数据
            ydmn.makeRequest(new RequestParameters.Builder().build(), models.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the adapter overload except that it requires a RecyclerView instead of a list
     * view. It reports the ad with its filter flag and an index one below the model's ordinal.
     */
    private void handleAdResponse(final NativeResponse nativeResponse, final CRModel crModel, final CRRequestConfig requestConfig, final RecyclerAdapterModel recyclerAdapterModel, final OnEachSDKLoadListener loadListener) {
        try {
            // 有效广告走的流程
            boolean isAdsFilter = isAdFiltered(crModel, nativeResponse);
            // 如果没有recyclerAdapterModel 也不能继续下一步，直接返回获取广告/有道数据失败
            if (recyclerAdapterModel == null || recyclerAdapterModel.getAdapter() == null || recyclerAdapterModel.getRecyclerView() == null) {
                loadListener.onEachSdkLoad("", true, false, null);
                return;
            }

            // 获取成功，执行成功回调
            LogUtils.log("", "" + nativeResponse.getTitle());
            int index = crModel.ordinal - 1;
            loadListener.onEachSdkLoad("", true, isAdsFilter, new YoudaoModel(crModel, index, nativeResponse));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the single model in a list so that notifyAdsLoaded and makeRequest can reuse the list
     * form; the count requested is 1. The load results and the failure path are gated on
     * osManager.isTimedOut(), so a response that arrives after the splash has timed out is neither
     * reported nor shown.
     */
    public void loadOpenScreenAd(final CRModel crModel, final CRRequestConfig requestConfig, final OpenScreenManager osManager) {
        try {
            final List<CRModel> models = new ArrayList<CRModel>();
            models.add(crModel);
            YouDaoAd.a().c(false);
            final YouDaoMultiNative ydmn = new YouDaoMultiNative(requestConfig.getActivity(),
                    resolveSlotId(requestConfig.getPositionIdValue(), crModel.getPosition()),
                    new YouDaoMultiNative.YouDaoMultiNativeNetworkListener() {

                        @Override
                        public void onNativeLoad(NativeAds ads) {
                            try {
                                // Once the splash has timed out, the response is ignored
                                // completely: there is no report, no setFailed and no fallback.
                                if (!osManager.isTimedOut()) {
                                    if (ads == null) {
                                        LogUtils.log("", "获取到有道广告为空");
                                        // The fallback order is to report the fetch with no
                                        // responses, mark osManager failed, and then ask for the
                                        // default screen. The default screen is requested only if
                                        // this is an open-screen request that has a listener.
                                        notifyAdsLoaded(models, null, false);

                                        //统一处理开屏广告数据
                                        osManager.setFailed(true);
                                        if (requestConfig != null) {
                                            if (requestConfig.isOpenScreen() && requestConfig.getOpenScreenListener() != null) {
                                                requestConfig.getOpenScreenListener().onShowDefault();
                                            }
                                        }
                                    } else {
                                        List<NativeResponse> list = ads.getNativeResponses();
                                        if (list == null || list.size() == 0) {
                                            LogUtils.log("", "获取到有道广告为空1");
                                            notifyAdsLoaded(models, null, false);

                                            //统一处理开屏广告数据
                                            osManager.setFailed(true);
                                            if (requestConfig != null) {
                                                if (requestConfig.isOpenScreen() && requestConfig.getOpenScreenListener() != null) {
                                                    requestConfig.getOpenScreenListener().onShowDefault();
                                                }
                                            }
                                        } else {
                                            NativeResponse nativeResponse = list.get(0);
                                            // The filter flag comes from the first response only
                                            // but is applied to every entry in the report. The
                                            // fetch is reported before the second timeout check,
                                            // so statistics are recorded even if the splash times
                                            // out in between.
                                            boolean isFilter = isAdFiltered(crModel, nativeResponse);
                                            notifyAdsLoaded(models, list, isFilter);
                                            // isTimedOut is checked again right before the code
                                            // commits to showing or falling back.
                                            if (!osManager.isTimedOut()) {
                                                // isAdFiltered returns false for a null response, so
                                                // the explicit null test here is what sends a
                                                // missing first response to the fallback. A filtered
                                                // ad or an empty main image URL falls back in the
                                                // same way.
                                                if (nativeResponse == null || isFilter || StringUtils.isEmpty(nativeResponse.getMainImageUrl())) {
                                                    osManager.setFailed(true);
                                                    if (requestConfig != null) {
                                                        if (requestConfig.isOpenScreen() && requestConfig.getOpenScreenListener() != null) {
                                                            requestConfig.getOpenScreenListener().onShowDefault();
                                                        }
                                                    }
                                                } else {
                                                    // The ad is shown as a direct deeplink only when the
                                                    // request mode equals OpenScreenManager.Mode.AWAKEN.
                                                    boolean isDirectDeeplink = requestConfig.getMode() == OpenScreenManager.Mode.AWAKEN.value();
                                                    osManager.showYoudaoAd(context, false, isDirectDeeplink, crModel, requestConfig, nativeResponse);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Unlike the list flows, an exception here still marks the splash
                                // failed and requests the default screen. This fallback runs
                                // whether or not the splash has already timed out.
                                e.printStackTrace();
                                //统一处理开屏广告数据
                                osManager.setFailed(true);
                                if (requestConfig != null) {
                                    if (requestConfig.isOpenScreen() && requestConfig.getOpenScreenListener() != null) {
                                        requestConfig.getOpenScreenListener().onShowDefault();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            try {
                                // When the request fails before the timeout, the fallback runs
                                // first, and the error is logged and the empty fetch reported
                                // afterwards.
                                if (!osManager.isTimedOut()) {
                                    //统一处理开屏广告数据
                                    osManager.setFailed(true);
                                    if (requestConfig != null) {
                                        if (requestConfig.isOpenScreen() && requestConfig.getOpenScreenListener() != null) {
                                            requestConfig.getOpenScreenListener().onShowDefault();
                                        }
                                    }
                                    if (errorCode != null) {
                                        LogUtils.log("", "获取到有道广告内容失败:" + errorCode.toString());
                                    }
                                    notifyAdsLoaded(models, null, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            ydmn.setImageLoader(new YoudaoMultiNativeImageLoader());
            //获取广告数据
            ydmn.makeRequest(new RequestParameters.Builder().build(), models.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 欢迎页，和启动页广告只会获取一条

    public void prefetchWelcomeAd(final Context context, final CRModel crModel, final OpenScreenManager osManager) {
        // Prefetches a single welcome ad. It uses the given context and the WELCOME position
        // directly, so no CRRequestConfig is needed. There is no timeout check and no
        // default-screen fallback: every outcome is only reported, and a usable ad is stored in
        // osManager.
        try {
            final List<CRModel> models = new ArrayList<CRModel>();
            models.add(crModel);
            YouDaoAd.a().c(false);
            final YouDaoMultiNative ydmn = new YouDaoMultiNative(context,
                    resolveSlotId(CR_ID.WELCOME.value(), crModel.getPosition()),
                    new YouDaoMultiNative.YouDaoMultiNativeNetworkListener() {

                        @Override
                        public void onNativeLoad(NativeAds ads) {
                            try {
                                if (ads == null) {
                                    LogUtils.log("", "获取到有道广告为空");
                                    notifyAdsLoaded(models, null, false);
                                } else {
                                    List<NativeResponse> list = ads.getNativeResponses();
                                    if (list == null || list.size() == 0) {
                                        LogUtils.log("", "获取到有道广告为空1");
                                        notifyAdsLoaded(models, null, false);
                                    } else//显示广告
                                    {
                                        NativeResponse nativeResponse = list.get(0);
                                        boolean isFilter = isAdFiltered(crModel, nativeResponse);
                                        notifyAdsLoaded(models, list, isFilter);
                                        // An ad is stored only when it is present, unfiltered and
                                        // has a main image URL. Otherwise osManager is not
                                        // touched.
                                        if (nativeResponse != null && !isFilter && !StringUtils.isEmpty(nativeResponse.getMainImageUrl())) {
                                            osManager.setNativeResponse(nativeResponse);
                                            osManager.setImageUrl(nativeResponse.getMainImageUrl());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            try {
                                if (errorCode != null) {
                                    LogUtils.log("", "获取到有道广告内容失败:" + errorCode.toString());
                                }
                                notifyAdsLoaded(models, null, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            ydmn.setImageLoader(new YoudaoMultiNativeImageLoader());
            //获取广告数据
            ydmn.makeRequest(new RequestParameters.Builder().build(), models.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 广告数据获取成功 通知到回调中

    private void notifyAdsLoaded(List<CRModel> models, List<NativeResponse> responses, boolean isIgnore) {
        // Builds one CrsModel per response, pairing response i with model i. A response beyond the
        // end of models gets defaults: ad_id "0", ordinal 1 and pos_id 0. For example, one model
        // and three responses produce one entry from the model and two default entries. A null
        // responses list gives an empty ads list, but the report is still sent.
        try {
            // 添加对应的SDK广告ID，和忽略字段
            List<CrsModel> crsModels = new ArrayList<CrsModel>();
            if (responses != null)
                for (int i = 0; i < responses.size(); i++) {
                    NativeResponse nativeResponse = responses.get(i);
                    CRModel model = null;
                    if (models != null && models.size() > i) {
                        model = models.get(i);
                    }
                    CrsModel crsModel = new CrsModel();
                    crsModel.ad_id = "" + (model != null ? model.planid : 0) + "";
                    crsModel.ordinal = model != null ? model.ordinal : 1;
                    crsModel.pos_id = model != null ? model.position : 0;
                    crsModel.is_sdk = 1;
                    // Every entry gets the same ignore value, taken from the single isIgnore flag.
                    crsModel.is_ignore = isIgnore ? 1 : 0;
                    crsModels.add(crsModel);
                }
            // The report is carried on a new CRModel built from the first model, so models must
            // not be empty. An empty list throws here, and the exception is caught, so nothing is
            // reported.
            CRModel crsmodel = new CRModel(models.get(0));
            crsmodel.setAds(crsModels);
            crsmodel.setSource("");
            CRController.getInstance().reportThirdStatics(crsmodel, ACTION.SDK_GET, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 注册广告与布局


    private void registerView(final NativeResponse nativeResponse, View container) {
        try {
            // Records an impression of the response against the given container view. An exception
            // is only printed.
            nativeResponse.recordImpression(container);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Chooses a slot from the app ID in config and the page position. App IDs up to 1 cover HOME,
     * WELCOME, BLOCK_HOME, TOPIC_DETAIL, COMUNITY_HOME and PREGNANCY_HOME. App ID 2 covers only
     * BLOCK_HOME, COMUNITY_HOME, PREGNANCY_HOME and WELCOME. Everything else falls through to the
     * shared fallback slot. For example, app ID 2 with HOME returns
     * AD_SLOT_ID_WELCOME_AND_TOPIC_DETAIL.
     */
    private String resolveSlotId(int pos, int childPos) {
        if (StringUtils.toInt(config.getAppId()) <= 1) {
            // 顶部
            if (pos == CR_ID.HOME.value()) {
                return AD_SLOT_ID_HOME;
            } else if (pos == CR_ID.WELCOME.value()) {
                return AD_SLOT_ID_WELCOME;
            } else if (pos == CR_ID.BLOCK_HOME.value()) {
                return AD_SLOT_ID_BLOCK_HOME;
            } else if (pos == CR_ID.TOPIC_DETAIL.value()) {
                return AD_SLOT_ID_TOPIC_DETAIL;
            } else if (pos == CR_ID.COMUNITY_HOME.value()) {
                return AD_SLOT_ID_COMUNITY_HOME;
            } else if (pos == CR_ID.PREGNANCY_HOME.value()) {
                // childPos matters only under PREGNANCY_HOME, where a topic-item child gets the
                // item slot instead of the top slot.
                if (childPos == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                    return AD_SLOT_ID_PREGNANCY_HOME_ITEM;
                }
                return AD_SLOT_ID_PREGNANCY_HOME;
            }
        } else if (StringUtils.toInt(config.getAppId()) == 2) {
            if (pos == CR_ID.BLOCK_HOME.value()) {
                return AD_SLOT_ID_BLOCK_HOME;
            } else if (pos == CR_ID.COMUNITY_HOME.value()) {
                return AD_SLOT_ID_COMUNITY_HOME;
            } else if (pos == CR_ID.PREGNANCY_HOME.value()) {
                if (childPos == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                    return AD_SLOT_ID_PREGNANCY_HOME_ITEM;
                }
                return AD_SLOT_ID_PREGNANCY_HOME;
            } else if (pos == CR_ID.WELCOME.value()) {
                return AD_SLOT_ID_WELCOME;
            }
        }
        return AD_SLOT_ID_WELCOME_AND_TOPIC_DETAIL;
    }

    /**
     * 有道广告是否按拦截规则忽略（标题和内容、图片地址对照规则）
     */
    private boolean isAdFiltered(CRModel crModel, NativeResponse response) {
        // A null response is never treated as filtered, so callers rely on their own null checks.
        if (response == null) {
            return false;
        }
        // The title and text are joined into one string before validation; for example, title "A"
        // and text "B" give "AB". Under Java string concatenation, a null title or text becomes
        // the literal text null in the joined string.
        return CRController.getInstance().validateAd(crModel, response.getTitle() + response.getText(), response.getMainImageUrl(), response.getAdId());
    }
}
