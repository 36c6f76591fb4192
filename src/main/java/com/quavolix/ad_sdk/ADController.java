/*
 * Serves as the process-wide entry point for loading, reporting and closing ads; init must run
 * first to set up the HTTP helper, host map, cache manager and ADManager that the other calls use.
 * requestAd adds the screen size and cached ids to the request, runs fetchAds on a TaskManager
 * worker, and hands the outcome to the handler as a message, and the handler calls the listener.
 * reportAction and closeAd also run their network calls on workers. postStatistics reads the ad id
 * cache that fetchAds fills and removes an id once its report succeeds. Errors are printed and
 * swallowed, not thrown.
 */
package com.quavolix.ad_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavolix.ad_sdk.http.API;
import com.quavolix.ad_sdk.inmobi.NativeAdQueue;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.ad_sdk.model.ADGlobalConfig;
import com.quavolix.ad_sdk.model.ADModel;
import com.quavolix.ad_sdk.model.ADRequestConfig;
import com.quavolix.ad_sdk.model.TaskModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告控制器
 */
public class ADController {

    /**
     * Message codes passed from the worker in requestAd to handler; MSG_FAILURE means fetchAds
     * returned null.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    private List<String> ids = new ArrayList<>();
    private List<String> filteredIds = new ArrayList<>();
    private ADGlobalConfig globalConfig;
    public static ADController instance;
    ADManager adManager;
    private Context context;
    private static final String TAG = "ADController";
    /**
     * Created by init; fetchAds replaces the position and ad id caches, and postStatistics reads
     * and prunes the ad id cache.
     */
    private ADCacheManager cacheManager;

    /**
     * Lazily creates the single controller; synchronized so concurrent first calls share one
     * instance.
     */
    public static synchronized ADController getInstance() {
        if (instance == null) {
            instance = new ADController();
        }
        return instance;
    }

    public void init(Context context, ADGlobalConfig globalConfig) {
        try {
            // The application context keeps the long-lived singleton from holding on to an
            // Activity.
            this.context = context.getApplicationContext();
            this.globalConfig = globalConfig;
            HttpHelper.init(this.context, "UTF-8");
            API.getHostMap(globalConfig.isCacheEnabled());
            cacheManager = new ADCacheManager();
            adManager = new ADManager(this.context, this.globalConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 绑定 ACTIVITY 到 inmobi 广告队列
     */
    public void bindActivity(Activity activity) {
        NativeAdQueue.getInstance().init(activity);
    }

    /**
     * 更新全局配置
     */
    public void updateConfig(boolean isDebug, String pkgName) {
        try{
            // Changes the config object that ADManager shares with this controller; if init has
            // not run, adManager is null and the exception is only printed.
            adManager.updateConfig(isDebug, pkgName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取广告源
     */
    public void requestAd(final ADRequestConfig config, final OnAdListener listener) {
        try{
            // Width and height joined by a comma, for example 1080,1920 on a 1080 by 1920 screen;
            // ADManager sends it as resolution.
            config.setExtraParams(DeviceUtils.getScreenWidth(context) + "," + DeviceUtils.getScreenHeight(context));
            // The cached ids for this ad slot become the source key, which ADManager sends as
            // push_idstr; if init has not run, the exception is caught below and the listener is
            // never called.
            String ids = cacheManager.getCachedIds(config.getAdIdValue());
            config.setSourceKey(ids);
            LogUtils.debug(TAG, " ids:" + ids);
            // Network work runs on a TaskManager worker, and the result goes through handler
            // instead of calling the listener from the worker.
            TaskManager.getInstance().submit("ad_sdk", new HttpRunnable() {
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    HashMap<Integer, List<ADModel>> map = fetchAds(httpHelper, config);
                    if (handler != null) {
                        Message message = new Message();
                        TaskModel taskModel = new TaskModel();
                        // A null map means the response failed or an exception was thrown; an
                        // empty map from a successful response with no ads still counts as
                        // success.
                        if (map == null) {
                            taskModel.adMap = new HashMap<>();
                            taskModel.adListener = listener;
                            message.obj = taskModel;
                            message.what = MSG_FAILURE;
                        } else {
                            taskModel.adMap = map;
                            taskModel.adListener = listener;
                            message.obj = taskModel;
                            message.what = MSG_SUCCESS;
                        }
                        handler.sendMessage(message);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Built without a Looper argument, so handleMessage runs on the looper of the thread that
     * created the controller, and the listener callbacks arrive there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    TaskModel obj = (TaskModel) msg.obj;
                    if (obj.adListener != null) {
                        obj.adListener.onAdLoaded(obj.adMap);
                    }
                    break;
                case MSG_FAILURE:
                    TaskModel m = (TaskModel) msg.obj;
                    if (m.adListener != null) {
                        // The failure callback gets an empty message; no error detail is passed
                        // on.
                        m.adListener.onAdFailed("");
                    }
                    break;
            }
        }
    };


    /**
     * 获取广告数据同步
     */
    private HashMap<Integer, List<ADModel>> fetchAds(HttpHelper httpHelper, ADRequestConfig config) {
        // Returns null on a failed response or an exception, an empty map when the response
        // succeeded with no ads, and otherwise the ads grouped by position.
        HashMap<Integer, List<ADModel>> groupModelMap = null;
        try {
            HttpResult<List<ADModel>> response = adManager.fetchAdList(httpHelper, config);
            groupModelMap = new HashMap<>();
            if (response != null && response.isSuccess() ){
                List<ADModel> adModelList = response.getResult();
                if (adModelList == null || adModelList.size() == 0 ) {
                    return groupModelMap;
                }
                // Both caches for this slot are replaced, not merged, and only when the response
                // has ads, so an empty response keeps the ids cached earlier.
                cacheManager.clearPositionCache(config.getAdIdValue());
                LogUtils.debug(TAG, "清除广告位ID缓存：" + config.getAdIdValue());
                cacheManager.putPositionCache(config.getAdIdValue(), adModelList);
                LogUtils.debug(TAG, "添加新的广告位ID缓存：" + config.getAdIdValue());
                cacheManager.clearAdIdCache(config.getAdIdValue());
                cacheManager.putAdIdCache(config.getAdIdValue(), adModelList);
                LogUtils.debug(TAG, "ad sync list size:" + adModelList.size());
                // Collects the distinct positions in first-seen order.
                List<Integer> listpos = new ArrayList<>();
                for (ADModel m : adModelList) {
                    if (!containsPosition(m.position, listpos)) {
                        listpos.add(m.position);
                    }
                }
                // Every ad gets the same lastIds: the ids of the whole response, each followed by
                // a bar. For ads 7 at position 3, 8 at position 1 and 9 at position 3, lastIds is
                // 7|8|9| and the map is 3 to [7, 9] and 1 to [8].
                StringBuilder builder = new StringBuilder();
                for (ADModel m : adModelList) {
                    builder.append(m.id).append("|");
                }
                for (Integer p : listpos) {
                    List<ADModel> list = new ArrayList<>();
                    for (ADModel ad : adModelList) {
                        // Reassigned with the same string on every pass of the outer loop, so the
                        // value does not depend on the position.
                        ad.lastIds = builder.toString();
                        if (p.intValue() == ad.position) {
                            list.add(ad);
                        }
                    }
                    groupModelMap.put(p.intValue(), list);
                }
            } else {
                groupModelMap = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            groupModelMap = null;
        }
        return groupModelMap;
    }


    /**
     * 上报广告相关事件
     */
    public void reportAction(final ADModel adModel, final ACTION action) {
        try{
            TaskManager.getInstance().submit("ad_sdk_tongji", new HttpRunnable() {
                public void run() {
                    HttpHelper httpHelper = new HttpHelper();
                    postStatistics(httpHelper, adModel, action);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭广告
     */
    public void closeAd(final ADModel model) {
        try{
            if (!model.isnotad) {
                TaskManager.getInstance().submit("ad_sdk_close", new HttpRunnable() {
                    public void run() {
                        HttpHelper httpHelper = new HttpHelper();
                        adManager.closeAd(httpHelper, model);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when ADManager's report call succeeds.
     */
    final boolean postStatistics(HttpHelper httpHelper, ADModel model, ACTION action) {
        // A null source becomes empty so the equals checks below cannot throw.
        if (model.source == null) {
            model.source = "";
        }

        boolean reportSuccess = false;
        // An ad can be reported when its id is still in the ad id cache or its source is one of
        // two fixed names, and it is not marked isnotad.
        boolean shouldReport = (cacheManager.containsAdId(model.id)
                || model.source.equals("taobao") || model.source.equals(
                "360"))
                && !model.isnotad;

        // Only SHOW is gated: clicks and other actions are posted even for an ad that fails the
        // check, but a repeated show is dropped once its id has left the cache.
        if (!shouldReport && action.value() == ACTION.SHOW.value()) {
            LogUtils.debug(TAG, "找不到广告id缓存：" + model.id + ",所以不统计-->:" + model.position);
        } else {
            HttpResult result = adManager.postStatistics(httpHelper, model,  action);
            if (result != null && result.isSuccess()) {
                // Removing the id after a successful report makes a second SHOW of the same ad
                // skip the post, unless its source is one of the two fixed names.
                cacheManager.removeAdIdCache(model.id);
                LogUtils.debug(
                        TAG,
                        "移除广告id缓存：" + model.id + "--广告位ID："
                                + model.position);
            }
            try{
                // This report runs whether or not the server report succeeded, and any action
                // other than SHOW is reported as a click.
                if (!TextUtils.isEmpty(model.jsshow) && !TextUtils.isEmpty(model.namespace)) {
                    if (action == ACTION.SHOW){
                        NativeAdQueue.reportImpression(model.namespace,model.jsshow,new HashMap<>());
                    }else{
                        NativeAdQueue.reportClick(model.namespace,model.jsshow,new HashMap<>());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (result != null && result.isSuccess()) {
                LogUtils.debug("ad AsyncTaskPostStatics sucess");
                reportSuccess = true;
            } else {
                LogUtils.debug("ad AsyncTaskPostStatics fail ");
            }
        }
        return reportSuccess;
    }

    /**
     * Returns false when no entry equals id, and also when the list is null or holds a null entry
     * before a match, since the exception is caught.
     */
    private boolean containsId(String id, List<String> list) {
        try{
            for (String s : list) {
                if (s.equals(id)) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Linear scan that fetchAds uses to keep positions distinct.
     */
    private boolean containsPosition(int position, List<Integer> list) {
        for (Integer i : list) {
            if (position == i.intValue()) {
                return true;
            }
        }
        return false;
    }

}
