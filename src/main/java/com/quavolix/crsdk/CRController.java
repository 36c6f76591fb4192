/*
 * Serves as the single entry point through which app pages request ads, bind them into list,
 * recycler and gallery adapters, and report shows, clicks, closes, display time and page
 * positions. Network work runs as TaskManager background tasks. Every result that changes shared
 * state or calls a listener comes back as a message to the handler field, so cache writes and
 * adapter changes happen on that handler's thread. A load runs loadAd → fillAdapterForConfig and
 * fillAdapter → requestAds in the background → MSG_TASK_SUCCESS → dispatchTaskModel, which sorts
 * ads into per-slot lists and passes each list to a slot manager. Position ("virtual inventory")
 * reports form a queue in CRCacheManager that is drained one entry at a time, guarded by
 * cacheRefreshing. init2 must run before any request or lazily built manager, and onNetworkReady
 * then fetches the position list, config and rules once.
 */
package com.quavolix.crsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ListView;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.adapter.manager.AdapterManager;
import com.quavolix.crsdk.adapter.manager.AdapterRecyclerManager;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.http.API;
import com.quavolix.crsdk.listener.IFindViewListener;
import com.quavolix.crsdk.manager.BesideCRManager;
import com.quavolix.crsdk.manager.BlockSignCRManager;
import com.quavolix.crsdk.manager.CRCacheManager;
import com.quavolix.crsdk.manager.CRManager;
import com.quavolix.crsdk.manager.CRThirdManager;
import com.quavolix.crsdk.manager.CommunityBannerCRManager;
import com.quavolix.crsdk.manager.CommunityHomeCRManager;
import com.quavolix.crsdk.manager.HomeCRManager;
import com.quavolix.crsdk.manager.InsertCRManager;
import com.quavolix.crsdk.manager.LoadRecycleSDKManager;
import com.quavolix.crsdk.manager.LoadSDKManager;
import com.quavolix.crsdk.manager.OpenScreenManager;
import com.quavolix.crsdk.manager.PregnancyHomeCRManager;
import com.quavolix.crsdk.manager.PregnancyWelfareCRManager;
import com.quavolix.crsdk.manager.SearchResultsCRManager;
import com.quavolix.crsdk.manager.SearchWordsCRManager;
import com.quavolix.crsdk.manager.TaobaoManager;
import com.quavolix.crsdk.manager.TodayTipsCRManager;
import com.quavolix.crsdk.manager.TopicBannerCRManager;
import com.quavolix.crsdk.manager.TopicCRManager;
import com.quavolix.crsdk.manager.TopicDetailCRManager;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CRValidateLog;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.model.ResultAdapter;
import com.quavolix.crsdk.model.TaskModel;
import com.quavolix.crsdk.video.VideoDownManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.event.AppVisibleEvent;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.taobao.munion.base.AccountService;
import com.taobao.newxp.common.AlimmContext;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 广告管理类，提供给所有广告调用的类
 */
public class CRController {
    private static final String TAG = "CRController";
    /**
     * Application context stored by init2 and null before it. Every lazily built manager captures
     * whatever value this holds at its first use, so a manager created before init2 keeps that
     * earlier value for good.
     */
    Context context;
    /**
     * Global settings passed to init2 and to every manager constructor. Only the request mode and
     * HTTP mode are read directly here; the rest is read by the managers.
     */
    CRGlobalConfig globalConfig;
    /**
     * Shared instance filled by getInstance. The constructor is public, so a controller built
     * directly does not share this one's caches, queue or handler.
     */
    public static CRController instance;
    /**
     * Managers in these fields are built on first use and then reused, so they keep their state
     * across calls. Most slot managers returned by the get...Manager methods at the end of the
     * class are instead new objects on each call.
     */
    private CRManager crManager;
    private CRThirdManager thirdManager;
    private CRCacheManager cacheManager;
    private AdapterManager adapterManager;
    private AdapterRecyclerManager recyclerAdapterManager;
    private AdapterGalleryManager galleryAdapterManager;
    private InsertCRManager insertManager;
    private OpenScreenManager openScreenManager;
    private CommunityBannerCRManager communityBannerManager;
    private ConfigManager configManager;

    /**
     * What codes for the handler below. Each background task posts one of them, so that
     * cache-manager updates, ping fan-out and listener callbacks run on the handler's thread
     * rather than on a worker.
     */
    private final static int MSG_TASK_SUCCESS = 1;
    private final static int MSG_TASK_FAILURE = 2;
    private final static int MSG_SHOW_PING = 3;
    private final static int MSG_CLICK_PING = 4;
    private final static int MSG_LOAD_PING = 5;
    private final static int MSG_POSITION_STATICS = 6;
    private final static int MSG_CACHE_LIST = 7;
    private final static int MSG_SYNC_LIST = 8;
    private final static int MSG_NEXT_POSITION = 9;
    private final static int MSG_RULE = 10;
    private final static int MSG_CACHE_START = 11;

    /**
     * True while the virtual-inventory queue is being worked through. addVirtualCache posts
     * MSG_CACHE_START only when this is false, so a call made during a running chain just enqueues
     * its model. It is cleared only when the chain finds the queue empty.
     */
    boolean cacheRefreshing = false;
    private long lastTime;

    /**
     * Creates the shared controller on first call. The method is synchronized, so two threads that
     * call it first at the same moment still get one object.
     */
    public static synchronized CRController getInstance() {
        if(instance == null)
            instance = new CRController();
        return instance;
    }

    public CRController() {
        // Registers on the EventBus default bus so that onEventMainThread receives
        // AppVisibleEvent. Any exception here is printed and swallowed. If one is thrown before
        // registration, the instance is left unregistered and configManager stays null.
        try {
            configManager = ConfigManager.getInstance(BeanManager.getUtilSaver().getContext());
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean taobaoInited = false;
    private boolean initialized = false;//是否初始化过SDK
    /**
     * Set once onNetworkReady has started the startup fetches, so later network-change callbacks
     * do not start them again.
     */
    private boolean statsStarted = false;

    /**
     * 初始化
     *
     * @param context
     * @param config
     */
    public void init2(final Context context, final CRGlobalConfig config) {
        LogUtils.info(TAG, "初始化广告");
        // Set before anything else. onNetworkReady checks this flag, so a network callback that
        // arrives before init2 does nothing and has to be repeated afterwards.
        initialized = true;
        // Only the application context is kept. The singleton lives as long as the process, so it
        // does not hold on to the caller's Activity.
        this.context = context.getApplicationContext();
        this.globalConfig = config;
        // Configures the shared HTTP layer with the global HTTP mode and UTF-8, and then the API
        // hosts. Both must be done before any request task in this class runs.
        HttpHelper.init(this.context, config.getHttpMode(), "UTF-8");
        API.configureHosts(this.context);
    }

    final CRManager getCRManager() {
        // Built on first use with the context and global config as they stand at that moment.
        // Later calls to setGlobalConfig do not reach this cached instance.
        if (crManager == null) {
            crManager = new CRManager(context, globalConfig);
        }
        return crManager;
    }

    final CRThirdManager getThirdManager() {
        // Lazily built like the CR manager. It sends third-party tracking URLs and third-party
        // action tracking.
        if (thirdManager == null)
            thirdManager = new CRThirdManager(context, globalConfig);
        return thirdManager;
    }

    /**
     * 请求完网络监听，当网络变化后，再次调用此方法
     */
    public void onNetworkReady() {
        try {

            // Does nothing while offline or before init2. Once both conditions hold, it starts
            // three background fetches exactly once. The position list and the rules come back
            // through the handler, while the duration config is stored directly by its worker.
            if (NetWorkStatusUtil.isNetworkConnected(context)) {
                if (!statsStarted&&initialized) {//如果未上报则获取一次
                    // The flag is raised before the tasks are submitted, so a callback repeated
                    // during the fetches cannot start a second round. It also means a failed fetch
                    // is not retried by later network changes.
                    statsStarted = true;
                    loadListStatics();
                    loadDurationConfig();
                    checkListRules();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTaobao() {
        // Sets up the two third-party services with the application context. It logs and skips
        // when the taobaoInited flag is already set or when init2 has not yet supplied a context.
        // Exceptions are printed and swallowed.
        try {
            if (taobaoInited) {
                LogUtils.info(TAG, "已初始化淘宝");
            } else if (context == null) {
                LogUtils.d(TAG, "上下文为空");
            } else {
                AlimmContext.getAliContext().init(context.getApplicationContext());
                AccountService.getDefault().init(context.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CRCacheManager getCacheManager() {
        // Built lazily and shared by the whole class. Everything the controller keeps between
        // calls goes through it: the position list, rules, config, ad-id and banner caches, mark
        // cache and the virtual-inventory queue.
        if (cacheManager == null)
            cacheManager = new CRCacheManager(context);
        return cacheManager;
    }

    /**
     * Keeps one adapter model per ListView request. fillAdapter reuses an adapter through it, and
     * the two position converters read the ad data map from the model it finds.
     */
    private AdapterManager getAdapterManager() {
        if (adapterManager == null)
            adapterManager = new AdapterManager(context);
        return adapterManager;
    }

    /**
     * RecyclerView counterpart of the list adapter manager. Its models are keyed by position id,
     * the request's extra data cast to int, and the view.
     */
    private AdapterRecyclerManager getRecyclerAdapterManager() {
        if (recyclerAdapterManager == null)
            recyclerAdapterManager = new AdapterRecyclerManager(context);
        return recyclerAdapterManager;
    }

    public AdapterGalleryManager getGalleryAdapterManager() {
        // Cached so that bindGallery and the community banner loading in dispatchTaskModel act on
        // the same gallery models.
        if (galleryAdapterManager == null) {
            galleryAdapterManager = new AdapterGalleryManager(context);
        }
        return galleryAdapterManager;
    }

    /**
     * 更新全局广告项的相关状态
     */
    public void refreshCacheState(boolean hasForum, String lastIds) {
        try {
            // Forwards the forum flag and last ids to the CR manager. Any failure is printed and
            // swallowed, so callers get no signal.
            getCRManager().updateGlobalConfig(hasForum, lastIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告
     *
     * @param config
     */
    public ResultAdapter loadAd(final CRRequestConfig config, final OnCrListener listener) {
        // Works on the caller's thread up to the submit. Adapters are attached at once, so the
        // returned ResultAdapter can be used straight away. The ad request runs later under the
        // "ad_sdk" task name, and its result reaches the listener on the handler's thread.
        ResultAdapter result = new ResultAdapter();
        try {
            result.setListAdapter(config.getListAdapter());
            result.setRecyclerAdapter(config.getRecyclerAdapter());
            // fillAdapterForConfig also queues a side-slot position report for the page when the
            // config enables one, before it sets up or reuses the adapter.
            result = fillAdapterForConfig(config);

            // Sends the screen size as "width,height", for example "1080,1920", as the page key of
            // the request.
            config.setPageKey(DeviceUtils.getScreenWidth(context) + "," + DeviceUtils.getScreenHeight(context));
            // Ids of banners already cached for this position id go out as the extra value. That
            // cache is replaced on each MSG_SYNC_LIST for the same id.
            String ids = getCacheManager().getBannerIds(config.getPositionIdValue());
            config.setExtraValue(ids);
            LogUtils.info(TAG, " ids:" + ids);

            TaskManager.getInstance().submit("ad_sdk", new HttpRunnable() {

                @Override
                public void run() {
                    final HttpHelper httpHelper = new HttpHelper();
                    // requestAds returns null on a failed request and a map on success, which may
                    // be empty. So only failures lead to onError. An empty success still goes
                    // through dispatchTaskModel and reaches onSuccess with an empty map.
                    HashMap<Integer, List<CRModel>> results = requestAds(httpHelper,
                            config);
                    // The result is posted to the handler instead of calling the listener here.
                    // That way the listener callback and any adapter change run on the handler's
                    // thread and not on the worker.
                    if (handler != null) {
                        Message msg = new Message();
                        TaskModel model = new TaskModel();
                        // The failure message carries the same fields as a success, but the
                        // failure case of the handler reads only the listener.
                        if (results == null) {
                            model.adMap = new HashMap<Integer, List<CRModel>>();
                            model.listener = listener;
                            model.positionId = config.getPositionIdValue();
                            model.config = config;
                            msg.obj = model;
                            msg.what = MSG_TASK_FAILURE;
                        } else {
                            model.adMap = results;
                            model.listener = listener;
                            model.positionId = config.getPositionIdValue();
                            model.config = config;
                            msg.obj = model;
                            msg.what = MSG_TASK_SUCCESS;
                        }
                        handler.sendMessage(msg);
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions while preparing the request reach the listener as onError("exception").
            // Once the task has been submitted, failures are reported only through
            // MSG_TASK_FAILURE.
            e.printStackTrace();
            if (listener != null)
                listener.onError("exception");
        }
        return result;
    }

    /**
     * -----------------------------拉取配置开始-------------------------------------
     */
    private void loadDurationConfig() {
        // Fetches the server config and saves it through the cache manager, straight from the
        // worker thread. Long-tail intervals and the second-screen limit are later read from it.
        try {
            TaskManager.getInstance().submit("ad_sdk_seconde_duration", new HttpRunnable() {

                @Override
                public void run() {
                    try {
                        final HttpHelper httpHelper = new HttpHelper();
                        HttpResult<CRConfigModel> result = getCRManager().requestConfig(httpHelper);
                        if (result != null) {
                            if (result.isSuccess()) {
                                CRConfigModel resultList = result.getResult();
                                if (resultList == null)
                                    return;
                                // The saved config replaces the one used by shouldShowOrdinal,
                                // handleVirtualCache and isSecondScreenLimited.
                                getCacheManager().saveConfig(context ,resultList);
                            }
                        }

                        // Expired video cache is pruned after a failed or null-result request as
                        // well. The only case that skips it is a successful response with a null
                        // body, because of the early return above.
                        VideoDownManager.deleteExpiredCache(context ,true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -----------------------------拉取配置结束-------------------------------------
     */

    /**
     * -----------------------------拉取虚拟库存开始-------------------------------------
     */
    private void loadListStatics() {
        // Fetches the page and position pairs that count as virtual inventory. A successful
        // response without a list is sent as an empty list, so the cache is still marked loaded. A
        // failed response or an exception sends nothing, and the loaded flag stays unset.
        try {
            TaskManager.getInstance().submit("ad_sdk_list_statics", new HttpRunnable() {
                @Override
                public void run() {
                    try {
                        final HttpHelper httpHelper = new HttpHelper();

                        // The request mode comes from the global config that was passed to init2.
                        HttpResult<List<CRPositionModel>> result = getCRManager().requestPositions(httpHelper, globalConfig.getRequestMode());
                        if (result != null) {
                            if (result.isSuccess()) {
                                List<CRPositionModel> list = result.getResult();
                                if (list == null) {
                                    handler.sendMessage(handler.obtainMessage(
                                            MSG_CACHE_LIST, new ArrayList()));

                                } else {
                                    handler.sendMessage(handler.obtainMessage(
                                            MSG_CACHE_LIST, list));
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the rule set and hands it to the handler. A successful response with a null body is
     * replaced by an empty CRRule, so saveRule never receives null from here. A failure saves
     * nothing.
     */
    private void checkListRules() {
        try {
            TaskManager.getInstance().submit("ad_sdk_list_check_rule", new HttpRunnable() {
                @Override
                public void run() {
                    try {

                        final HttpHelper httpHelper = new HttpHelper();


                        HttpResult<CRRule> result = getCRManager().requestRules(httpHelper);
                        if (result != null) {
                            if (result.isSuccess()) {
                                CRRule resultList = result.getResult();
                                if (resultList == null) {
                                    handler.sendMessage(handler.obtainMessage(
                                            MSG_RULE, new CRRule()));
                                } else
                                    handler.sendMessage(handler.obtainMessage(MSG_RULE, resultList));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -----------------------------拉取虚拟库存结束-------------------------------------
     */

    public void showBlockSign(Activity activity, CRModel crModel, CRRequestConfig config) {
        // Shown only when the request config enables the block sign slot. A new manager bound to
        // the given Activity is built for each call.
        if (config.isEnableBlockSign())
            getBlockSignCRManager(activity).showBlockSign(crModel, config);

    }


    /**
     * 处理加载广告任务的结果,key值是广告位置值
     */
    Handler handler = new Handler() {
        // Bound to the looper of the thread that constructs the controller. An exception in any
        // case is printed, and the rest of that message is dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_TASK_SUCCESS: {
                        // dispatchTaskModel removes from adMap every ad it collects with
                        // collectByPosition, and every ad it filters out. So the map passed to
                        // onSuccess holds only the ads left over, plus those added to slot lists
                        // without removal.
                        TaskModel taskModel = (TaskModel) msg.obj;
                        TaskModel model = dispatchTaskModel(taskModel);
                        if (model.listener != null)
                            model.listener.onSuccess(model.adMap);
                        break;
                    }
                    case MSG_TASK_FAILURE: {
                        TaskModel taskModel = (TaskModel) msg.obj;
                        // The listener gets an empty reason string, unlike the "exception" string
                        // that loadAd sends when preparation fails.
                        if (taskModel.listener != null)
                            taskModel.listener.onError("");
                        break;
                    }
                    case MSG_SHOW_PING: {
                        // Each show-tracking URL becomes its own background task under
                        // "api_ad_show". A failure on one URL is printed inside its task and does
                        // not stop the others.
                        final CRModel crModel = (CRModel) msg.obj;
                        if (crModel.show_ping != null) {
                            for (int i = 0; i < crModel.show_ping.size(); i++) {
                                final String url = crModel.show_ping.get(i);
                                TaskManager.getInstance().submit("api_ad_show", new HttpRunnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            getThirdManager().requestTrackingUrl(new HttpHelper(), url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        }

                        break;
                    }
                    case MSG_CLICK_PING: {
                        // Same fan-out as the show pings, for click-tracking URLs, under the
                        // "api_ad_click" task name.
                        final CRModel crModel = (CRModel) msg.obj;
                        if (crModel.click_ping != null) {
                            for (int i = 0; i < crModel.click_ping.size(); i++) {
                                final String url = crModel.click_ping.get(i);
                                TaskManager.getInstance().submit("api_ad_click", new HttpRunnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            getThirdManager().requestTrackingUrl(new HttpHelper(), url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                        }
                        break;
                    }
                    case MSG_LOAD_PING: {
                        // Load-tracking URLs, posted by dispatchTaskModel for each type-one ad
                        // that has any, are fanned out in the same way.
                        final CRModel crModel = (CRModel) msg.obj;
                        if (crModel.load_ping != null) {
                            for (int i = 0; i < crModel.load_ping.size(); i++) {
                                final String url = crModel.load_ping.get(i);
                                TaskManager.getInstance().submit("api_ad_load", new HttpRunnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            getThirdManager().requestTrackingUrl(new HttpHelper(), url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                        }
                        break;
                    }
                    case MSG_POSITION_STATICS:
                        // obj is the reported position model on success and null on failure. On
                        // success its marked ordinal is removed from the mark cache. In both cases
                        // processNextCache drops the head of the queue, so a failed report is not
                        // retried.
                        CRPositionModel model = (CRPositionModel) msg.obj;
                        if (model != null)
                            getCacheManager().removeMarkedOrdinal(model);
                        processNextCache();
                        break;
                    case MSG_CACHE_LIST:
                        // Saves the position list fetched at startup and marks the cache as
                        // loaded. The loaded flag also gates the home screen-insert ad in
                        // dispatchTaskModel.
                        List<CRPositionModel> list = (List<CRPositionModel>) msg.obj;
                        getCacheManager().saveAdList(list);
                        getCacheManager().setLoaded(true);
                        break;
                    case MSG_SYNC_LIST:
                        // The raw ad list replaces both the ad-id cache and the banner cache for
                        // the requested position id. sendStatics checks the ad-id cache before it
                        // reports a show. The updating flag set here gates the community
                        // screen-insert ad.
                        List<CRModel> adResult = (List<CRModel>) msg.obj;
                        int adPositionId = msg.arg1;
                        getCacheManager().removeAdCache(adPositionId);
                        LogUtils.info(TAG, "清除广告位ID缓存：" + adPositionId);
                        getCacheManager().cacheAds(adPositionId, adResult);
                        LogUtils.info(TAG, "添加新的广告位ID缓存：" + adPositionId);
                        getCacheManager().removeBannerCache(adPositionId);
                        getCacheManager().cacheBanners(adPositionId, adResult);
                        LogUtils.info(TAG, "ad sync list size:" + adResult.size());
                        getCacheManager().setUpdating(true);
                        break;
                    case MSG_NEXT_POSITION:
                        processNextCache();
                        break;
                    case MSG_RULE:
                        // Stores the rule fetched by checkListRules, which is never null when it
                        // comes from there.
                        CRRule crRule = (CRRule) msg.obj;
                        getCacheManager().saveRule(crRule);
                        break;
                    case MSG_CACHE_START:
                        // Starts from the head of the queue, not from msg.obj. If the queue was
                        // emptied before this message ran, the flag is cleared so that the next
                        // addVirtualCache can start a new chain.
                        CRPositionModel virtualModel = getCacheManager().peekVirtualCache();
                        if (virtualModel != null)
                            handleVirtualCache(virtualModel);
                        else
                            cacheRefreshing = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // 请求广告对象
    private HashMap<Integer, List<CRModel>> requestAds(HttpHelper httpHelper,
                                                       CRRequestConfig config) {
        // Groups the response by each ad's position. For ads a(3), b(7), c(3), positions becomes
        // [3, 7], every model's lastIds becomes "a|b|c|", and the result is {3: [a, c], 7: [b]}.
        try {

            HttpResult<List<CRModel>> result = getCRManager().requestAds(httpHelper,
                    config);
            HashMap<Integer, List<CRModel>> resultList = new HashMap<Integer, List<CRModel>>();
            // null means the request failed, while an empty map means it succeeded with no ads.
            // loadAd maps these two cases to different messages.
            if (result != null && result.isSuccess()) {
                List<CRModel> list = result.getResult();
                if (list == null || list.size() == 0)
                    return resultList;
                // The full ungrouped list is sent for caching under the requested position id, not
                // under each ad's own position, before the grouping below.
                if(handler!=null&&resultList!=null){
                    Message msg = new Message();
                    msg.obj = list;
                    msg.arg1 = config.getPositionIdValue();
                    msg.what = MSG_SYNC_LIST;
                    handler.sendMessage(msg);
                }
                //取所有的广告位置
                List<Integer> positions = new ArrayList<Integer>();

                // containsPosition keeps each distinct position once, in first-seen order. The
                // result is a HashMap, though, so callers get no order from it.
                for (CRModel model : list) {
                    if (!containsPosition(model.position, positions)) {
                        positions.add(model.position);
                    }
                }
                StringBuilder sb = new StringBuilder();
                // Every id is followed by "|", including the last one, so the string always ends
                // with a separator.
                for (CRModel model : list) {
                    sb.append(model.id).append("|");
                }

                // 存储各位置的广告
                for (int position : positions) {
                    List<CRModel> positionList = new ArrayList<CRModel>();
                    for (CRModel crModel : list) {
                        // Every model gets the same joined id string. Setting it again on each
                        // pass over positions leaves the value unchanged.
                        crModel.lastIds = sb.toString();
                        if (position == crModel.position)
                            positionList.add(crModel);
                    }
                    resultList.put(position, positionList);
                }

            } else {
                return null;
            }
            return resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求任务，上报广告api,api
     *
     * @param crModel
     * @param action
     */
    public void reportAction(final CRModel crModel, final ACTION action) {
        // Works on a copy, so the caller's model keeps its id. For SDK-source ads the copy's id
        // becomes source, planid and a fixed suffix, so source "x" with planid 12 gives
        // "x-12-abcd-efgh-hijk". The two app-start actions keep the id unchanged.
        try {
            final CRModel temp;
            if (crModel != null) {
                temp = new CRModel(crModel);
                if (CRSource.isSdkSourceName(temp.source)) {//生产唯一key由source打头的
                    if (action.value() != ACTION.APP_START_FIRST.value() && action.value() != ACTION.APP_START_SECOND.value()) {//启动前后台不生效
                        temp.setId(temp.source + "-"
                                + temp.planid + "-abcd-efgh-hijk");
                    }

                }

            } else {
                temp = null;
            }
            // The task name includes the current time in milliseconds, so each report is submitted
            // under its own name.
            TaskManager.getInstance().submit("ad_sdk_tongji_" + System.currentTimeMillis(), new HttpRunnable() {
                @Override
                public void run() {
                    final HttpHelper httpHelper = new HttpHelper();
                    // temp is null when the caller passes no model. sendStatics handles the
                    // app-start actions without a model, and returns false for any other action
                    // with a null model.
                    sendStatics(httpHelper, temp, action);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求任务，上报广告展示时长
     */
    public void reportShowPeriod(final CRShowPeriodModel crModel) {
        try {
            // Like reportAction, the task name carries the submission time. The upload uses the
            // global request mode.
            TaskManager.getInstance().submit("ad_show_period_tongji_" + System.currentTimeMillis(), new HttpRunnable() {
                @Override
                public void run() {
                    final HttpHelper httpHelper = new HttpHelper();
                    sendShowPeriod(httpHelper, crModel);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方广告统计上报
     */
    public void reportThirdStatics(final CRModel crModel, final ACTION action, final boolean success) {
        try {
            // Sends the action together with whether the third-party load succeeded. The shared
            // task name is fixed, and success is only logged with the ad's id and position.
            TaskManager.getInstance().submit("ad_sdk_tongji_third", new HttpRunnable() {

                @Override
                public void run() {
                    final HttpHelper httpHelper = new HttpHelper();
                    HttpResult result = getCRManager().reportAdActionWithUsefulness(httpHelper, crModel, action, success);
                    if (result != null && result.isSuccess()) {
                        LogUtils.info(TAG, "postSDKStatics success："
                                + crModel.id + "--广告位ID：" + crModel.position);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addPageRefresh(int pageId) {
        try {
            LogUtils.verbose("addPageRefresh-->:" + pageId);
            // Position 0 marks the whole page. handleVirtualCache skips queued entries that are
            // not in the mark cache unless they set skipCache, so a page must be marked before its
            // position reports are sent.
            getCacheManager().markCache(pageId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPageAndPosRefresh(int pageId, int posId) {
        try {
            LogUtils.verbose("addPageAndPosRefresh-->pageId:" + pageId + ", posId:" + posId);
            // Marks one position of a page, so that later virtual-inventory entries for it pass
            // the mark-cache check in handleVirtualCache.
            getCacheManager().markCache(pageId, posId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除listview对应的缓存与适配器数据
     */
    public void bindListView(int pageId, ListView listView) {
        try {
            // Clears the page-level mark (position 0) and this ListView's adapter models. A later
            // loadAd for the page then builds a new adapter instead of reusing the old one.
            getCacheManager().removeMarkedCache(pageId, 0);
            getAdapterManager().removeModels(pageId, listView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * recyclerview
     */
    public void bindRecyclerView(int pageId, RecyclerView recyclerView) {
        try {
            // Only the recycler adapter model is removed here. Unlike the ListView case, no
            // mark-cache entry is cleared.
            getRecyclerAdapterManager().removeModel(pageId, recyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gallery
     */
    public void bindGallery(int pageId) {
        try {
            // Removes the page's gallery models for the pager that the cached community banner
            // manager holds.
            getGalleryAdapterManager().removeModels(pageId, getCommunityBannerCRManager().getViewPager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * -----------------------------虚拟库存开始-------------------------
     */

    /**
     * 判断是否为广告数据,尾巴规则是ordinal正整数 并且减去起始位置后对step取余为0，是尾巴广告
     *
     * @param pageId
     * @param posId
     * @param ordinal
     * @return
     */
    public boolean shouldShowOrdinal(int pageId, int posId, String ordinal) {
        try {
            // Zero ids or an empty ordinal mean no ad. A null position list means the startup
            // fetch has not saved anything yet, and the method returns false until it has.
            if (pageId == 0 || posId == 0 || StringUtils.isEmpty(ordinal))
                return false;
            List<CRPositionModel> list = getCacheManager().getAdList();
            if (list == null) {//尚未同步
                LogUtils.info(TAG, "虚拟库存 获取服务端下发cache为空,跳过");
                return false;
            }
            // The loop does not stop on a page and position match that fails its ordinal test, so
            // duplicate server entries for the same pair are each tried.
            for (CRPositionModel model : list) {
                if (model.getPage_id() == pageId && model.getPos_id() == posId) {
                    //有广告的位置
                    if (model.containsOrdinal(ordinal)) {//先查找ordinal中
                        return true;
                    } else {//ordinal匹配模型
                        //数值计算模型 ordinal是正整数，对step取余=0
                        int startIndex = getCacheManager().getOrdinalStartIndex(model);
                        int step;
                        // BLOCK_ITEM positions use the topic long-tail interval, and every other
                        // position uses the general long-tail interval from the saved config.
                        if (model.getPos_id() != CR_ID.BLOCK_ITEM.value()) {//话题条目使用独立的间隔
                            step = getCacheManager().getConfig().getLong_tail_intervals();
                        } else {
                            step = getCacheManager().getConfig().getTopic_long_tail_intervals();
                        }
                        // A start index or step of zero or below turns the arithmetic rule off.
                        // Then only ordinals listed explicitly in the server entry count.
                        if (startIndex > 0 && step > 0) {
                            try {
                                if ((Integer.parseInt(ordinal) - startIndex) % step == 0)
                                    return true;
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 新增虚拟库存缓存,加入虚拟队列，并启动虚拟缓存处理
     */
    public void addVirtualCache(CRPositionModel model) {
        try {
            // A null model is ignored. Nothing is queued until the startup position list has been
            // saved, so reports made before that are lost and not deferred.
            if (model != null) {
                if (getCacheManager().getAdList() == null) {
                    LogUtils.info(TAG, "虚拟库存 获取服务端下发cache为空,跳过");
                    return;
                }
                // The model is prepared before it is queued, so the copy that handleVirtualCache
                // later reads is already prepared.
                model.handleCheckDataOk();
                getCacheManager().addVirtualCache(model);
                if (!cacheRefreshing) {
                    cacheRefreshing = true;
                    LogUtils.info(TAG, "虚拟库存 ,发送启动通知");
                    // msg.obj carries the model, but the MSG_CACHE_START case reads the head of
                    // the queue instead.
                    handler.sendMessage(handler.obtainMessage(MSG_CACHE_START, model));
                } else
                    LogUtils.info(TAG, "已经处于虚拟库存的轮询中了");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 队列消息通知，处理下一个缓存
     */
    void processNextCache() {
        try {
            //移除当前虚拟缓存
            getCacheManager().pollVirtualCache();
            //获取下一个缓存
            CRPositionModel nextModel = getCacheManager().peekVirtualCache();
            if (nextModel != null) {
                handleVirtualCache(nextModel);

            } else {
                cacheRefreshing = false;//当所有缓存都处理完毕以后
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理虚拟缓存
     *
     * @param posModel
     */

    private void handleVirtualCache(final CRPositionModel posModel) {
        try {
            // Set again in case this was reached by a path other than addVirtualCache.
            cacheRefreshing = true;
            // Entries whose page and position were never marked are skipped unless they ask to
            // skip that check. Skipping goes through a handler message rather than a direct call,
            // so a long run of skipped entries does not deepen the call stack.
            if (!getCacheManager().isExistInMarkCache(posModel) && !posModel.isSkipCache()) {
                handler.sendMessage(handler.obtainMessage(MSG_NEXT_POSITION, posModel));
                LogUtils.info(TAG, "虚拟库存 不存在mark cache,跳过  pageid:" + posModel.getPage_id() + "  PosId:" + posModel.getPos_id() + "  Ordinal:" + posModel.getOrdinal() + "-->ismini:" + posModel.getIsmini());

            } else {//存在于mark cache中
                List<CRPositionModel> list = getCacheManager().getAdList();
                if (list != null) {
                    // Finds the server entry for the same page and position. An empty client
                    // ordinal matches the first such entry. Otherwise an explicit ordinal or the
                    // arithmetic rule from shouldShowOrdinal must match.
                    CRPositionModel serverCache = null;
                    for (CRPositionModel service : list) {
                        if (service.getPage_id() == posModel.getPage_id() && service.getPos_id() == posModel.getPos_id()) {
                            if (TextUtils.isEmpty(posModel.getOrdinal())) {//ordinal为空时才进入
                                serverCache = new CRPositionModel();
                                serverCache.copy(service);//赋值，防止影响服务下发的缓存概率
                                // The report uses the server entry as a template, with the
                                // client's awake flag, forum id, ordinal and mini flag laid over
                                // it.
                                serverCache.setIs_awake(posModel.iswake);
                                serverCache.setForum_id(posModel.getForum_id());
                                serverCache.setOrdinal(posModel.ordinal);
                                serverCache.setIsmini(posModel.getIsmini());
                                break;

                            } else {
                                if (service.containsOrdinal(posModel.getOrdinal())) {//先查找ordinal中
                                    serverCache = new CRPositionModel();
                                    serverCache.copy(service);//赋值，防止影响服务下发的缓存概率
                                    serverCache.setIs_awake(posModel.iswake);
                                    serverCache.setForum_id(posModel.getForum_id());
                                    serverCache.setOrdinal(posModel.ordinal);
                                    serverCache.setIsmini(posModel.getIsmini());
                                    break;

                                } else {//ordinal匹配模型
                                    //数值计算模型 ordinal是正整数，对step取余=0
                                    int startIndex = getCacheManager().getOrdinalStartIndex(service);
                                    int step;
                                    if (service.getPos_id() != CR_ID.BLOCK_ITEM.value()) {//话题条目使用独立的间隔
                                        step = getCacheManager().getConfig().getLong_tail_intervals();
                                    } else {
                                        step = getCacheManager().getConfig().getTopic_long_tail_intervals();
                                    }
                                    if (startIndex > 0 && step > 0) {
                                        try {
                                            if ((Integer.parseInt(posModel.getOrdinal()) - startIndex) % step == 0) {
                                                serverCache = new CRPositionModel();
                                                serverCache.copy(service);//赋值，防止影响服务下发的缓存概率
                                                serverCache.setIs_awake(posModel.iswake);
                                                serverCache.setForum_id(posModel.getForum_id());
                                                serverCache.setOrdinal(posModel.ordinal);
                                                serverCache.setIsmini(posModel.getIsmini());
                                                break;
                                            }
                                        } catch (Exception e) {

                                        }

                                    }
                                }
                            }
                        }

                    }
                    // An entry that matches no server entry is skipped and the chain moves on to
                    // the next one.
                    if (serverCache == null) {//服务端没有下发此数据，进入下一个数据
                        LogUtils.info(TAG, "虚拟库存 不存在服务端下发cache中,跳过 pageid:" + posModel.getPage_id() + "  PosId:" + posModel.getPos_id() + "  Ordinal:" + posModel.getOrdinal() + "-->ismini:" + posModel.getIsmini());
                        handler.sendMessage(handler.obtainMessage(MSG_NEXT_POSITION, posModel));
                        return;
                    } else {//找到数据，判断二次开屏的特殊情况
                        // Checking also counts: every call that is not limited increases the daily
                        // second-screen counter, including the one that is about to report.
                        if (isSecondScreenLimited(posModel)) {//二次开屏，超过次数，不允许上报
                            LogUtils.info(TAG, "doKucunStatics 二次开屏超过次数,不允许上报");
                            handler.sendMessage(handler.obtainMessage(MSG_NEXT_POSITION, posModel));
                            return;
                        }
                        LogUtils.info(TAG, "虚拟库存,开始发送 pageId:" + posModel.getPage_id() + "-->posid:" + posModel.getPos_id() + "-->ordinal:" + posModel.getOrdinal() + "-->ismini:" + posModel.getIsmini());
                        // Copied into a final local so that the worker task can use the chosen
                        // template.
                        final CRPositionModel temp = serverCache;
                        // Sent under the "kucun_ad_group" group with a key built from the current
                        // time. The chain does not go on until this task posts
                        // MSG_POSITION_STATICS.
                        TaskManager.getInstance().submitToGroup(TaskManager.createTaskKey("kucun_ad_" + System.currentTimeMillis()), "kucun_ad_group", new HttpRunnable() {
                            @Override
                            public void run() {
                                try {
                                    HttpHelper httpHelper = new HttpHelper();
                                    // Success posts the client model, so its mark can be removed.
                                    // Failure or an exception posts null. Either way the handler
                                    // advances the queue.
                                    final HttpResult result = getCRManager().reportPosition(httpHelper, temp, globalConfig.getRequestMode());
                                    if (result == null || !result.isSuccess()) {
                                        LogUtils.info(TAG, "上传统计失败!!");
                                        handler.sendMessage(handler.obtainMessage(MSG_POSITION_STATICS, null));
                                    } else {
                                        handler.sendMessage(handler.obtainMessage(MSG_POSITION_STATICS, posModel));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendMessage(handler.obtainMessage(MSG_POSITION_STATICS, null));
                                }
                            }
                        });

                    }


                } else {
                    LogUtils.info(TAG, "虚拟库存 服务端下发为空");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -----------------------------虚拟库存结束-------------------------
     */


    /**
     * 校验广告是否为假数据,如果广告不合法，返回true，忽略当前广告
     *
     * @param model 广告数据
     * @return true，为忽略此广告，false为不忽略
     */
    public boolean validateAd(CRModel model, String tag, String tagUrl, String data) {
        // The cache manager decides whether to ignore the ad and builds the log. A null log means
        // the ad is kept and nothing is uploaded. A log is uploaded in the background with the raw
        // data attached, whatever the decision.
        boolean ignore = false;
        try {
            final CRValidateLog validateLog = getCacheManager().validateAd(model, tag, tagUrl);
            if (validateLog != null) {
                ignore = validateLog.isIgnore();
                validateLog.setData(data);
                TaskManager.getInstance().submit("ad_sdk_validate_log", new HttpRunnable() {

                    @Override
                    public void run() {
                        final HttpHelper httpHelper = new HttpHelper();
                        getCRManager().reportValidateLog(httpHelper, validateLog);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ignore;
    }

    /**
     * 关闭广告上报
     */
    public void reportClose(CRModel crModel, CRRequestConfig config) {
        try {
            // Ads flagged as not an ad are never reported.
            if (crModel.isnotad) {//非广告
                return;
            } else {
                // Works on a copy. Forum and topic ids of zero or below are filled in from the
                // request config when one is given.
                final CRModel temp = new CRModel(crModel);
                if (config != null) {
                    if (temp.getForum_id() <= 0)
                        temp.setForum_id(config.getForumId());
                    if (temp.getTopic_id() <= 0)
                        temp.setTopic_id(config.getTopicId());
                }
                // SDK-source ads get the same source-planid-suffix id as in reportAction, here
                // with no exception for any action.
                if (CRSource.isSdkSourceName(temp.source)) {
                    temp.setId(temp.source + "-" + temp.planid + "-abcd-efgh-hijk");
                }
                TaskManager.getInstance().submit("ad_sdk_close", new HttpRunnable() {

                    @Override
                    public void run() {
                        final HttpHelper httpHelper = new HttpHelper();
                        getCRManager().reportAdInfo(httpHelper, temp);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 独立发送统计
    private boolean sendStatics(final HttpHelper httpHelper, final CRModel crModel,
                                ACTION action) {
        //启动广告前后台
        if (action == ACTION.APP_START_FIRST || action == ACTION.APP_START_SECOND) {
            // App-start actions ignore the model and are recorded with separate MobclickAgent
            // success and failure events for the first and second start. A null result records no
            // event and returns false.
            final HttpResult result = getCRManager().reportAppStart(httpHelper, action);
            if (result != null) {
                if (result.isSuccess()) {
                    if (action == ACTION.APP_START_FIRST) {
                        MobclickAgent.onEvent(BeanManager.getUtilSaver().getContext(), "appbg_send_success_first");
                    }
                    if (action == ACTION.APP_START_SECOND) {
                        MobclickAgent.onEvent(BeanManager.getUtilSaver().getContext(), "appbg_send_success_second");
                    }
                    return true;
                } else {
                    if (action == ACTION.APP_START_FIRST) {
                        MobclickAgent.onEvent(BeanManager.getUtilSaver().getContext(), "appbg_send_fail_first");
                    }
                    if (action == ACTION.APP_START_SECOND) {
                        MobclickAgent.onEvent(BeanManager.getUtilSaver().getContext(), "appbg_send_fail_second");
                    }
                }
            }
            return false;

        }
        if (crModel != null) {
            // A null source becomes an empty string, so the equals checks below cannot throw.
            if (crModel.source == null)
                crModel.source = "";
            // A SHOW is skipped if the model is flagged as not an ad. It is also skipped if its id
            // is not in the ad-id cache, it does not bypass the filter, and its source is not one
            // of the five listed SDK names. Every other action is reported whatever the cache
            // holds.
            if ((!getCacheManager().isAdCached(crModel.id) && !crModel.isSkipFilter && !crModel.source.equals("taobao") && !crModel.source.equals("admob") && !crModel.source.equals("youdao") && !crModel.source.equals("baidu") && !crModel.source.equals("inmobisdk") || crModel.isnotad)
                    && action.value() == ACTION.SHOW.value()) {// 不在广告id缓存中或非广告的展示，不上报
                LogUtils.info(TAG, "找不到广告id缓存：" + crModel.id + ",所以不统计-->:"
                        + crModel.position + "-->crModel.source:" + crModel.source);
            } else {

                HttpResult result = getCRManager().reportAdAction(httpHelper,
                        crModel, action);
                if (result != null && result.isSuccess()) {
                    // After a successful report the id leaves the cache. A second SHOW for the
                    // same id is then dropped by the check above, unless the ad bypasses the
                    // filter or has a listed source.
                    getCacheManager().removeAdById(crModel.id);
                    LogUtils.info(TAG, "移除广告id缓存：" + crModel.id + "--广告位ID："
                            + crModel.position + "--source:" + crModel.source);
                }
                try {
                    //第三方统计上报
                    getThirdManager().trackAdAction(httpHelper, crModel, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Type-one ads with ping URLs have their show or click pings fanned out by the
                    // handler, one background task per URL. Other actions send no pings.
                    if (!StringUtils.isEmpty(crModel.source) && CRSource.isTypeOne(crModel)) {//第三方api广告
                        if (action == ACTION.SHOW) {
                            if (crModel.show_ping != null && crModel.show_ping.size() > 0) {
                                LogUtils.info(TAG, "上报第三方api展示");
                                handler.sendMessage(handler.obtainMessage(MSG_SHOW_PING, crModel));
                            }

                        } else if (action == ACTION.CLICK) {
                            if (crModel.click_ping != null && crModel.click_ping.size() > 0) {
                                LogUtils.info(TAG, "上报第三方api点击");
                                handler.sendMessage(handler.obtainMessage(MSG_CLICK_PING, crModel));
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The return value reflects only the main report, not the tracking or pings.
                if (result != null && result.isSuccess()) {
                    LogUtils.print("ad AsyncTaskPostStatics sucess");
                    return true;
                } else {
                    LogUtils.print("ad AsyncTaskPostStatics fail ");
                    return false;
                }
            }

        }

        return false;
    }

    //上传广告展示时长
    private boolean sendShowPeriod(final HttpHelper httpHelper, final CRShowPeriodModel crModel) {
        // The upload uses the global request mode. A null result counts as a failure, the same as
        // an unsuccessful one.
        HttpResult result = getCRManager().reportShowPeriod(httpHelper,
                crModel, globalConfig.getRequestMode());
        if (result != null) {
            if (result.isSuccess()) {
                LogUtils.print("ad AsyncTaskPostStatics sucess");
                return true;
            } else {
                LogUtils.print("ad AsyncTaskPostStatics fail ");
                return false;
            }
        } else {
            LogUtils.print("ad AsyncTaskPostStatics fail ");
            return false;
        }
    }


    private boolean containsPosition(int position, List<Integer> positions) {
        // Linear scan, so a list of n positions costs n comparisons per lookup.
        for (int p : positions) {
            if (position == p)
                return true;
        }
        return false;
    }

    /**
     * 判断是否为二次开屏并且数量限制
     *
     * @return true:满足条件，次数已达上限 false:不属于二次开屏或未达上限
     */
    private boolean isSecondScreenLimited(CRPositionModel model) {
        if (model == null)
            return false;
        // Applies only to the welcome page with an awake value of 2. Every other model is never
        // limited and never counted.
        if (model.getPage_id() == CR_ID.WELCOME.value() && model.getIs_awake() == 2) {//二次开屏位置
            //查看已记录的时间
            long time = Pref.getLong2("second_screen_count_time", context, Calendar.getInstance().getTimeInMillis());
            Calendar c = (Calendar) Calendar.getInstance().clone();
            c.setTimeInMillis(time);
            if (DateUtils.isSameDay(c, (Calendar) Calendar.getInstance().clone())) {//同一天
                int count = Pref.getInt2("second_screen_count", context, 0);
                // With a limit of 3 on one day, three calls move the count 0→1, 1→2, 2→3, and the
                // fourth finds 3 ≥ 3 and returns true. A limited call returns before the stored
                // time is updated.
                if (count >= getCacheManager().getConfig().getRestart_ad_show_limit())
                    return true;
                count++;
                Pref.putInt("second_screen_count", count, context);
            } else {//不同天，重新计数
                // On a new day the count restarts at 1, which counts this call itself.
                Pref.putInt("second_screen_count", 1, context);
            }
            Pref.putLong("second_screen_count_time", context, Calendar.getInstance().getTimeInMillis());
        }
        return false;
    }

    private ResultAdapter fillAdapterForConfig(CRRequestConfig config) {
        try {
            // For each request position whose side slot is enabled, a position report for that
            // slot with ordinal "1" is queued before the adapter is set up. disableResult starts
            // empty and is filled only by fillAdapter.
            ResultAdapter disableResult = new ResultAdapter();
            if (config.getPositionIdValue() == CR_ID.TOPIC_DETAIL.value() && config.isEnableBeside()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.TOPIC_DETAIL.value()).posId(CR_ID.TOPIC_DETAIL_BESIDE.value()).forumId(config.getForumId()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            // The topic-home side slot is queued only on a first load, not when more items are
            // being loaded.
            if (config.getPositionIdValue() == CR_ID.BLOCK_HOME.value() && config.isEnableBeside() && !config.isLoadMore()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.BLOCK_HOME.value()).posId(CR_ID.BLOCK_BESIDE.value()).forumId(config.getForumId()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            if (config.getPositionIdValue() == CR_ID.SEARCH.value() && config.isEnableSearchWords()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.SEARCH.value()).posId(CR_ID.SEARCH_WORDS.value()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            if (config.getPositionIdValue() == CR_ID.TODAY_TIPS.value() && config.isEnableTodayTipsBanner()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.TODAY_TIPS.value()).posId(CR_ID.TODAY_TIPS_BANNER.value()).forumId(config.getForumId()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            // The pregnancy slots are queued only while no recycler is attached to the config.
            if (config.getPositionIdValue() == CR_ID.PREGNANCY_HOME.value() && config.isEnableBeside() && !config.isRecyclerAttached()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.PREGNANCY_HOME.value()).posId(CR_ID.PREGNANCY_HOME_BESIDE.value()).forumId(config.getForumId()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            if (config.getPositionIdValue() == CR_ID.PREGNANCY_WELFARE.value() && config.isEnablePregnancyWelfare() && !config.isRecyclerAttached()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.PREGNANCY_WELFARE.value()).posId(CR_ID.PREGNANCY_WELFARE_ITEM.value()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            if (config.getPositionIdValue() == CR_ID.BLOCK_HOME.value() && config.isEnableBlockBanner()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.BLOCK_HOME.value()).posId(CR_ID.BLOCK_BANNER.value()).forumId(config.getForumId()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            if (config.getPositionIdValue() == CR_ID.TODAY_TIPS.value() && config.isEnableTodayTipsBanner()) {
                CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.TODAY_TIPS.value()).posId(CR_ID.TODAY_TIPS_BANNER.value()).ordinal("1").build();
                getInstance().addVirtualCache(model);
            }
            // post is false here. A reused ListView adapter is obtained without the post mode that
            // dispatchTaskModel asks for once ads have arrived.
            return fillAdapter(disableResult, config, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private ResultAdapter fillAdapter(ResultAdapter result, CRRequestConfig config, boolean post) {
        try {
            // A ListView takes precedence over a RecyclerView. With neither, result comes back
            // unchanged.
            if (config.getListView() != null) {
                // With no model yet, a new adapter is obtained with post set to true and placed on
                // the view. A found model's adapter is obtained again with the caller's post value
                // and is not set on the view again.
                if (getAdapterManager().findModel(config, config.getListView()) == null) {
                    LogUtils.info(TAG, "没有获取到适配器缓存 forum_id:" + config.getForumId() + "-->topic_id:" + config.getTopicId() + "-->adid:" + config.getPositionIdValue());
                    FeedsAdapter adapter = getAdapterManager().obtainAdapter(config, true);
                    config.getListView().setAdapter(adapter);
                    if (result != null)
                        result.setListAdapter(adapter);
                } else {
                    LogUtils.info(TAG, "获取到适配器缓存 forum_id:" + config.getForumId() + "-->topic_id:" + config.getTopicId() + "-->adid:" + config.getPositionIdValue());
                    if (result != null)
                        result.setListAdapter(getAdapterManager().obtainAdapter(config, post));
                    else
                        getAdapterManager().obtainAdapter(config, post);
                }
            } else if (config.getRecyclerView() != null) {
                // Recycler models are found by position id, the request's extra data cast to int,
                // and the view, so two requests differing only in extra data get separate
                // adapters.
                if (getRecyclerAdapterManager().findModel(config.getPositionIdValue(), (int) config.getExtraData(), config.getRecyclerView()) == null) {
                    FeedsRecyclerAdapter adapter = getRecyclerAdapterManager().obtainAdapter(config,
                            config.getPositionIdValue(), config.getForumId(), (int) config.getExtraData(), config.getRecyclerView(), config.getRecyclerAdapter(), true);
                    config.getRecyclerView().setAdapter(adapter);
                    if (result != null)
                        result.setRecyclerAdapter(adapter);
                } else {
                    if (result != null)
                        result.setRecyclerAdapter(getRecyclerAdapterManager().obtainAdapter(config,
                                config.getPositionIdValue(), config.getForumId(), (int) config.getExtraData(), config.getRecyclerView(), config.getRecyclerAdapter(), post));
                    else
                        getRecyclerAdapterManager().obtainAdapter(config, config.getPositionIdValue(), config.getForumId(),
                                (int) config.getExtraData(), config.getRecyclerView(), config.getRecyclerAdapter(), post);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    /**
     * 校验第三方api广告
     *
     * @param model
     * @return
     */
    public boolean validateModel(CRModel model) {
        try {
            // Only type-one ads whose source is not "myad" are validated, using title plus content
            // as the text. Every other model, and any exception, gives false, so the ad is kept.
            if (CRSource.isTypeOne(model) && !model.source.equals("myad"))
            {
                return getInstance().validateAd(model, model.getTitle() + model.getContent(), model.getAttr_text(), model.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将广告从队列取出到指定列表
     *
     * @param model
     * @param position
     * @param list
     * @return
     */
    private boolean collectByPosition(CRModel model, int position, List<CRModel> list, Iterator<CRModel> iterator) {
        // Removes through the caller's iterator, which must be the one that just returned this
        // model. The dispatch chain calls it so that at most one call per model succeeds, because
        // a second remove for the same next() would throw.
        if (model.position == position) {
            list.add(model);
            iterator.remove();
            return true;
        }
        return false;
    }

    /**
     * 广告数据分发到各个的列表，进行相应的处理
     *
     * @param taskModel
     */
    private TaskModel dispatchTaskModel(TaskModel taskModel) {
        try {
            // A missing or destroyed config skips all dispatch and clears adMap, so the listener
            // receives an empty map.
            if (taskModel.config != null && !taskModel.config.isDestroyed()) {

                List<CRModel> pregnancyHomeAdapterList = new ArrayList<>();//首页的广告
                List<CRModel> pregnancyHomeTopicAdapterList = new ArrayList<>();
                List<CRModel> communityHomeAdapterList = new ArrayList<>();
                ArrayList<CRModel> blockBannerList = new ArrayList<>();
                ArrayList<CRModel> blockMiniBannerList = new ArrayList<>();
                List<CRModel> communityHomeFeedAdapterList = new ArrayList<>();
                List<CRModel> homeAdapterList = new ArrayList<>();
                List<CRModel> homeFeedAdapterList = new ArrayList<>();
                List<CRModel> blockAdapterList = new ArrayList<>();
                List<CRModel> pregnancyHomeBesideList = new ArrayList<>();
                List<CRModel> blockBesideList = new ArrayList<>();
                List<CRModel> topicDetailAdapterList = new ArrayList<>();
                ArrayList<CRModel> topicDetailHeaderList = new ArrayList<>();
                List<CRModel> topicDetailBesideList = new ArrayList<>();
                List<CRModel> todayTipsBannerList = new ArrayList<>();
                List<CRModel> todayTipsAdapterList = new ArrayList<>();
                List<CRModel> pregnancyWelfareList = new ArrayList<>();
                List<CRModel> searchWordsList = new ArrayList<>();
                List<CRModel> searchResultsList = new ArrayList<>();
                List<CRModel> blockSignList = new ArrayList<>();
                List<CRModel> screenInsertList = new ArrayList<>();

                HashMap<Integer, List<CRModel>> adMap = taskModel.adMap;
                if (adMap != null) {
                    Iterator<CRModel> iterator;
                    Iterator<Map.Entry<Integer, List<CRModel>>> it = adMap
                            .entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, List<CRModel>> entry = it.next();
                        List<CRModel> posList = entry.getValue();
                        if (posList != null && posList.size() > 0) {
                            iterator = posList.iterator();
                            while (iterator.hasNext()) {
                                CRModel model = iterator.next();
                                // Ads with no source, or whose source is neither type one nor an
                                // SDK source, are removed before dispatch.
                                if (StringUtils.isEmpty(model.source)
                                        || (!CRSource.isTypeOne(model) && !CRSource.isSdkSource(model.source))) {
                                    iterator.remove();
                                    continue;
                                }

                                // On API level 24 and above, ads whose type is in this fixed set
                                // of values are removed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        && (model.type == 5 || (model.type >= 62 && model.type <= 67)
                                        || (model.type >= 71 && model.type <= 80) || model.type == 92
                                        || model.type == 93 || model.type == 107)) {
                                    iterator.remove();
                                    continue;
                                }
                                // Type-one ads with load pings have them fanned out through the
                                // handler as soon as they are seen, before any slot is chosen.
                                if (CRSource.isTypeOne(model)) {// api第三方
                                    LogUtils.info(TAG, "上报第三方api加载");
                                    if (model.load_ping != null && model.load_ping.size() > 0)
                                        handler.sendMessage(handler.obtainMessage(MSG_LOAD_PING, model));
                                }
                                // 广告各模块分发
                                if (taskModel.config.isEnablePregnancyHome() && ((!taskModel.config.isOnlyTopicItem() && collectByPosition(model, CR_ID.PREGNANCY_HOME.value(), pregnancyHomeAdapterList, iterator)) ||
                                        (taskModel.config.isEnablePregnancyHomeTopic() && collectByPosition(model, CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value(), pregnancyHomeTopicAdapterList, iterator)))) {
                                } else if (taskModel.config.isEnableBeside() && !CRSource.isSdkSource(model.source) && collectByPosition(model, CR_ID.BLOCK_BESIDE.value(), blockBesideList, iterator)) {
                                } else if (taskModel.config.isEnableBeside() && !CRSource.isSdkSource(model.source) && collectByPosition(model, CR_ID.TOPIC_DETAIL_BESIDE.value(), topicDetailBesideList, iterator)) {
                                } else if (taskModel.config.isEnableBeside() && !CRSource.isSdkSource(model.source) && model.position == CR_ID.PREGNANCY_HOME_BESIDE.value()) {
                                    pregnancyHomeBesideList.add(model);
                                } else if (taskModel.config.isEnableTopicDetailHeader() && collectByPosition(model, CR_ID.TOPIC_DETAIL_HEADER.value(), topicDetailHeaderList, iterator)) {
                                } else if (taskModel.config.isEnableTopicDetailItem() && collectByPosition(model, CR_ID.TOPIC_DETAIL_ITEM.value(), topicDetailAdapterList, iterator)) {
                                } else if (taskModel.config.isEnableHome() && (model.position == CR_ID.HOME.value()) && collectByPosition(model, CR_ID.HOME.value(), homeAdapterList, iterator)) {
                                    // Home ads go into both the grouped home list and the feed
                                    // list that is passed along with it.
                                    homeFeedAdapterList.add(model);

                                } else if (taskModel.config.isEnableBlockBanner() && (collectByPosition(model, CR_ID.BLOCK_BANNER.value(), blockBannerList, iterator)
                                        || collectByPosition(model, CR_ID.BLOCK_MINI_BANNER.value(), blockMiniBannerList, iterator))) {
                                } else if (taskModel.config.isEnableBlockItem() && collectByPosition(model, CR_ID.BLOCK_ITEM.value(), blockAdapterList, iterator)) {
                                } else if (taskModel.config.isEnableSearchWords() && !CRSource.isSdkSource(model.source) && collectByPosition(model, CR_ID.SEARCH_WORDS.value(), searchWordsList, iterator)) {
                                } else if (taskModel.config.isEnableSearchResults() && !CRSource.isSdkSource(model.source) && collectByPosition(model, CR_ID.SEARCH_RESULTS_ITEM.value(), searchResultsList, iterator)) {
                                } else if (taskModel.config.isEnableBlockSign() && !CRSource.isSdkSource(model.source) && model.position == CR_ID.BLOCK_SIGN.value()) {
                                    blockSignList.add(model);
                                } else if (taskModel.config.isEnableCommunityHomeFeed() && collectByPosition(model, CR_ID.COMUNITY_HOME_FEED.value(), communityHomeFeedAdapterList, iterator)) {
                                } else if (taskModel.config.isEnableTodayTipsBanner() && !CRSource.isSdkSource(model.source) && collectByPosition(model, CR_ID.TODAY_TIPS_BANNER.value(), todayTipsBannerList, iterator)) {
                                } else if (taskModel.config.isEnableTodayTipsItem() && !CRSource.isSdkSource(model.source) && collectByPosition(model, CR_ID.TODAY_TIPS_ITEM.value(), todayTipsAdapterList, iterator)) {
                                } else if (taskModel.config.isBannerEnabled() && collectByPosition(model, CR_ID.COMUNITY_HOME.value(), communityHomeAdapterList, iterator)) {

                                } else if (taskModel.config.isEnablePregnancyWelfare() && !CRSource.isSdkSource(model.source) && model.position == CR_ID.PREGNANCY_WELFARE_ITEM.value()) {
                                    pregnancyWelfareList.add(model);

                                } else if (taskModel.config.getPositionIdValue() == CR_ID.SCREEN_INSERT.value() && !CRSource.isSdkSource(model.source)) {
                                    if (taskModel.config.isEnableInsertHome() && collectByPosition(model, CR_ID.SCREEN_INSERT_HOME.value(), screenInsertList, iterator)) {
                                    } else if (taskModel.config.isEnableInsertCommunity() && collectByPosition(model, CR_ID.SCREEN_INSERT_COMMUNITY.value(), screenInsertList, iterator)) {
                                    }
                                }


                            }

                        }

                    }
                }


                // On load-more or topic-item-only requests the adapter is not refreshed.
                // Topic-item-only requests update the recycler adapter position for topic items
                // instead.
                if (taskModel.config.isLoadMore() || taskModel.config.isOnlyTopicItem()) {
                    if (taskModel.config.isOnlyTopicItem()) {
                        this.getRecyclerAdapterManager().updateAdapterPosition(taskModel.config, CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value());
                    }
                } else
                    fillAdapter(null, taskModel.config, true);


                if (taskModel.config == null || taskModel.config.isDestroyed()) {
                    if (taskModel != null && taskModel.adMap != null)
                        taskModel.adMap.clear();
                } else {
                    //处理首页和社区的所有首列表
                    if (homeAdapterList.size() > 0) {
                        // homeFeedAdapterList is filled only together with homeAdapterList, so on
                        // the else branch it is empty and loadExtraAds gets no groups and an empty
                        // feed list.
                        getLoadSDKManager().loadWithModels(groupByOrdinal(homeAdapterList), homeFeedAdapterList, taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                    } else if (!taskModel.config.isLoadMore()) {
                        getHomeCRManager().loadExtraAds(null, homeFeedAdapterList, taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                    }
                    // 处理话题列表
                    if (blockAdapterList.size() > 0) {
                        // Each feed list is grouped by ordinal and passed to its own loader
                        // method, together with the adapter model of the request's ListView.
                        getLoadSDKManager().loadAll(groupByOrdinal(blockAdapterList), taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                    }
                    if (communityHomeFeedAdapterList.size() > 0) {
                        getLoadSDKManager().loadPlatformGroups(groupByOrdinal(communityHomeFeedAdapterList), taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                    }

                    // 处理话题详情
                    if (topicDetailAdapterList.size() > 0) {
                        getLoadSDKManager().loadLimitedGroups(groupByOrdinal(topicDetailAdapterList), taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));

                    }

                    //处理今日密报列表
                    if (todayTipsAdapterList.size() > 0) {
                        getLoadSDKManager().loadRankedGroups(groupByOrdinal(todayTipsAdapterList), taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                    }

                    //处理搜索联想
                    if (searchWordsList.size() > 0) {
                        // Search-word ordinals are shifted past the rows already in the adapter.
                        // With 8 rows, ordinals 1 and 2 become 9 and 10, which groupByOrdinal
                        // turns into keys 8 and 9. sortByOrdinal can return null, which the check
                        // below handles.
                        List<CRModel> adList = sortByOrdinal(searchWordsList);
                        if (adList != null && adList.size() > 0 && taskModel.config.getListAdapter() != null) {
                            int realPos = taskModel.config.getListAdapter().getCount();
                            for (CRModel model : adList) {
                                model.ordinal += realPos;
                            }
                            getLoadSDKManager().loadFeedGroups(groupByOrdinal(adList), taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                        }
                    }
                    // 处理搜索结果列表
                    if (searchResultsList.size() > 0) {
                        List<CRModel> adList = sortByOrdinal(searchResultsList);
                        // Search-result ads are placed only once the list already has rows.
                        if (adList != null && adList.size() > 0 && taskModel.config.getListAdapter() != null && taskModel.config.getListAdapter().getCount() > 0) {
                            getLoadSDKManager().loadLimitedFeed(groupByOrdinal(adList), taskModel.config, getAdapterManager().findModel(taskModel.config, taskModel.config.getListView()));
                        }
                    }
                    //处理pregnancyhome
                    if (pregnancyHomeAdapterList.size() > 0) {
                        List<CRModel> adList = sortByOrdinal(pregnancyHomeAdapterList);
                        // Shifts the leading run of consecutive ordinals down by one. [1, 2, 4]
                        // becomes [2, 3, 4]: 1→2, 2→3, then 4 is not above 3? It is, so the loop
                        // stops there. [2, 5] is unchanged, because 2 > 1 stops the loop at once.
                        if (adList != null && taskModel.config.isAdjustOrdinal()) {//从第一位开始连续排列的广告依次后移一位
                            int i = 1;
                            Iterator<CRModel> models = adList.iterator();
                            while (models.hasNext()) {
                                CRModel model = models.next();
                                if (model.ordinal > i) {
                                    break;
                                } else {
                                    model.ordinal++;
                                    i = model.ordinal;

                                }

                            }

                        }
                        // Pregnancy-home ads go into the recycler adapter model for this request's
                        // position id, extra data and view.
                        getLoadRecycleSDKManager().loadGroups(groupByOrdinal(adList), taskModel.config, getRecyclerAdapterManager().findModel(taskModel.config.getPositionIdValue(), (int) taskModel.config.getExtraData(), taskModel.config.getRecyclerView()));
                    }
                    // 处理文章列表
                    if (pregnancyHomeTopicAdapterList.size() > 0) {
                        getLoadRecycleSDKManager().loadGroups(groupByOrdinal(pregnancyHomeTopicAdapterList), taskModel.config, getRecyclerAdapterManager().findModel(taskModel.config.getPositionIdValue(), (int) taskModel.config.getExtraData(), taskModel.config.getRecyclerView()));
                    }
                    //处理 community首页banner列表
                    if (communityHomeAdapterList.size() > 0) {
                        // The gallery is cleared before new banners are loaded. With no banners
                        // but the slot enabled, it is cleared and position 0 is reported to the
                        // banner manager.
                        getCommunityBannerCRManager().clearGallery(taskModel.config);
                        getCommunityBannerCRManager().loadModels(communityHomeAdapterList, taskModel.config, getGalleryAdapterManager());
                    } else if (taskModel.config.isBannerEnabled()) {
                        getCommunityBannerCRManager().clearGallery(taskModel.config);
                        getCommunityBannerCRManager().reportPosition(0);
                    }


                    //处理 beside
                    if (taskModel.config.isEnableBeside() && !taskModel.config.isLoadMore()) {
                        // Only the first ad of the first non-empty list is shown, in the order
                        // pregnancy home, block, topic detail. With none, the side container is
                        // cleared.
                        if (pregnancyHomeBesideList.size() > 0) {
                            for (CRModel model : pregnancyHomeBesideList) {
                                if (taskModel.config.isEnableBeside())
                                    getBesideCRManager().show(model, taskModel.config);
                                break;
                            }
                        } else if (blockBesideList.size() > 0) {
                            for (CRModel model : blockBesideList) {
                                if (taskModel.config.isEnableBeside())
                                    getBesideCRManager().showBesideWall(model, taskModel.config);
                                break;
                            }
                        } else if (topicDetailBesideList.size() > 0) {
                            for (CRModel model : topicDetailBesideList) {
                                if (taskModel.config.isEnableBeside())
                                    getBesideCRManager().showBesideWall(model, taskModel.config);
                                break;
                            }
                        } else {
                            getBesideCRManager().clearContainer(null, taskModel.config);//清空
                        }
                    }

                    // 处理话题banner
                    if (taskModel.config.isEnableBlockBanner() && !taskModel.config.isLoadMore())
                        getTopicBannerCRManager().bindBanners(taskModel.config, blockBannerList, blockMiniBannerList);
                    //处理 Today Tips banner
                    if (todayTipsBannerList.size() > 0) {
                        // Only the first Today Tips banner is shown. With none, the banner is
                        // cleared when the slot is enabled.
                        getTodayTipsCRManager().showBanner(todayTipsBannerList.get(0), taskModel.config);
                    } else if (taskModel.config.isEnableTodayTipsBanner()) {
                        getTodayTipsCRManager().clearBanner(taskModel.config);
                    }
                    // 处理话题详情头部
                    if (taskModel.config.isEnableTopicDetailHeader()) {
                        // The header is set up whenever the slot is enabled, even with an empty
                        // list.
                        getTopicDetailCRManager().setupHeader(topicDetailHeaderList, taskModel.config);
                    }
                    //处理孕期福利列表
                    if (pregnancyWelfareList.size() > 0) {
                        // Only the first welfare ad is shown. With none, the welfare listener gets
                        // null, so the page learns that nothing will load.
                        getPregnancyWelfareCRManager().showWelfare(pregnancyWelfareList.get(0), taskModel.config);

                    } else if (taskModel.config.isEnablePregnancyWelfare() && taskModel.config.getWelfareLoadListener() != null) {
                        taskModel.config.getWelfareLoadListener().onWelfareViewLoaded(null);
                    }
                    if (taskModel.config.isEnableBlockSign()) {

                    }
                    //处理 屏插
                    if (screenInsertList.size() > 0 && insertManager != null) {
                        // The new Handler uses the current looper, which is the controller
                        // handler's thread, so the delayed check runs on that thread 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean homeDone = false;
                                boolean communityDone = false;
                                for (CRModel model : screenInsertList) {//处理屏插出现的情况
                                    // At most one home and one community insert are shown. The
                                    // home one needs the position list to be loaded, and the
                                    // community one needs a sync to have set the updating flag.
                                    if (taskModel.config.isEnableInsertHome() && model.position == CR_ID.SCREEN_INSERT_HOME.value() && getCacheManager().isLoaded() && !homeDone) {
                                        getInsertCRManager().showInsertAd(taskModel.config, model);//home屏插展示
                                        homeDone = true;
                                        continue;
                                    }
                                    if (taskModel.config.isEnableInsertCommunity() && model.position == CR_ID.SCREEN_INSERT_COMMUNITY.value() && getCacheManager().isUpdating() && !communityDone) {
                                        getInsertCRManager().showInsertAd(taskModel.config, model);
                                        communityDone = true;
                                        continue;
                                    }
                                }

                            }
                        }, 500);

                    }
                }
            } else {
                // Unreachable with a non-null taskModel unless the outer check failed. It clears
                // adMap the same way.
                if (taskModel != null && taskModel.adMap != null) {
                    taskModel.adMap.clear();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same object is returned, with adMap changed in place by the removals above.
        return taskModel;
    }

    /**
     * 根据广告中的ordinal进行升序排列
     *
     * @param list
     */
    public List<CRModel> sortByOrdinal(List<CRModel> list) {
        try {
            // Sorts the given list in place by ordinal. Collections.sort is stable, so ads with
            // equal ordinals keep their order. A null ordinal throws, and the list is then
            // reported as null.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return ((CRModel) lhs).ordinal.compareTo(((CRModel) rhs).ordinal);
                }
            });
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 将ordinal相同的广告放到同一个列表中，以实现组合关系
     *
     * @param
     */
    private TreeMap<Integer, List<LoadCRModel>> groupByOrdinal(List<CRModel> list) {
        // Keys are zero-based ordinals in ascending TreeMap order, and ads with ordinal 0 or below
        // are dropped. For A(2), B(1), C(2), D(0) the result is {0: [B], 1: [A, C]}.
        TreeMap<Integer, List<LoadCRModel>> map = new TreeMap<>();
        for (CRModel crModel : list) {
            if (crModel.ordinal > 0) {
                //ordinal从1开始，所以插入时要-1，顺序从0开始递增
                int ordi = crModel.ordinal - 1;
                List<LoadCRModel> crList = map.get(ordi);
                if (crList == null) {
                    crList = new ArrayList<>();
                    map.put(ordi, crList);
                }
                // SDK ads are wrapped alone. Own ads are paired with a data model built for their
                // zero-based row.
                if (CRSource.isSdkSource(crModel.source)) {//sdk广告，后续不需要自己拼接数据
                    crList.add(new LoadCRModel(false, crModel));
                } else {//自身的，需要拼接数据
                    crList.add(new LoadCRModel(crModel, new CRDataModel(crModel, ordi)));
                }

            }
        }
        return map;
    }

    /**
     * 将data list的位置换算成listview中的位置
     *
     * @return listview对应的position
     */
    public int convertToListViewPosition(CRRequestConfig config, int dataPosition) {
        try {
            // Adds one for each ad key at or below the shifted position. With ad keys 2 and 5, data
            // position 4 maps to 6. Without an adapter model the exception is caught, and the
            // position comes back unchanged; the same happens with no data map.
            AdapterModel adapterModel = getAdapterManager().findModel(config, config.getListView());
            TreeMap<Integer, CRDataModel> doubleSparseArray = adapterModel.getDataMap();
            int gap = 0;
            if (doubleSparseArray != null) {
                for (Map.Entry<Integer, CRDataModel> d : doubleSparseArray.entrySet()) {
                    // Keys are compared against the shifted position because each earlier ad row
                    // pushes the target down. With ad keys 0 and 1, position 0 counts key 0, then
                    // key 1 ≤ 1, and maps to 2. This relies on the map iterating keys in ascending
                    // order.
                    if (d.getKey() <= dataPosition + gap)
                        gap++;
                }
                LogUtils.info(TAG, "-->convertToListViewPosition count:" + gap + "-->position:" + dataPosition);
                return dataPosition + gap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPosition;
    }

    /**
     * 将listview中的位置换算成data list的位置
     *
     * @return data list对应的position
     */
    public int convertToDataPosition(CRRequestConfig config, int listViewPostion) {
        try {
            // With no adapter model or no data map, the position comes back unchanged.
            AdapterModel adapterModel = getAdapterManager().findModel(config, config.getListView());
            TreeMap<Integer, CRDataModel> doubleSparseArray = adapterModel.getDataMap();
            int gap = 0;
            if (doubleSparseArray != null) {
                for (Map.Entry<Integer, CRDataModel> d : doubleSparseArray.entrySet()) {
                    // Subtracts the number of ad keys at or above this row. With keys 2 and 5,
                    // list row 6 gives 4, the inverse of the forward mapping. Ad row 5 gives 3,
                    // the same as row 4 just above it.
                    if (d.getKey() <= listViewPostion)
                        gap++;
                }

                LogUtils.info(TAG, "-->convertToDataPosition count:" + gap + "-->position:" + listViewPostion);
                return listViewPostion - gap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listViewPostion;
    }


    /**
     * 当list原数据改变时，需要重新设置广告的配置，原有适配器的清空
     *
     * @param config
     */
    public void notifyAdapterChanged(CRRequestConfig config) {
        try {
            //原有适配器的清空
            AdapterModel adapterModel = getAdapterManager().findModel(config, config.getListView());
            // Only the adapter's data is cleared. The model stays registered, so the next
            // fillAdapter reuses it.
            if (adapterModel != null)
                adapterModel.getAdapter().clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为页面的列表构造带广告的适配器并请求广告（话题列表）；listener 得知放广告的列表
     */
    public ResultAdapter createFeeds(CRRequestConfig config, IFindViewListener listener) {
        // No listener is given to loadAd, so loaded ads reach the page only through the adapters.
        // The container callback runs at once, before any ads arrive, and may receive a null view.
        ResultAdapter result = loadAd(config, null);
        if (listener != null) {
            listener.onFindAdContainer(config.getListView());
        }
        return result;
    }

    /**
     * 上报位置（虚拟库存）
     */
    public void reportPosition(CRPositionModel model) {
        // Same as addVirtualCache: the model is queued only once the startup position list has
        // been saved.
        addVirtualCache(model);
    }

    /**
     * 清除页面缓存的广告id
     */
    public void clearCache(int pageId) {
        try {
            // The page id serves as the key for both the ad-id cache and the banner cache, the
            // same caches that MSG_SYNC_LIST fills by position id.
            getCacheManager().removeAdCache(pageId);
            getCacheManager().removeBannerCache(pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面销毁：清除列表对应的缓存与适配器数据
     */
    public void destroy(int pageId, ListView listView) {
        // Same effect as bindListView: the page's mark and this list's adapter models are cleared.
        bindListView(pageId, listView);
    }

    /**
     * 广告配置（间隔、时长等）的管理
     */
    public CRCacheManager getConfigManager() {
        // Returns the cache manager that holds the fetched config, not the configManager field.
        return getCacheManager();
    }

    public int getDataPosition(CRRequestConfig config, int listViewPosition) {
        return convertToDataPosition(config, listViewPosition);
    }

    public int getListPosition(CRRequestConfig config, int dataPosition) {
        return convertToListViewPosition(config, dataPosition);
    }

    public void resetConfig(CRRequestConfig config) {
        notifyAdapterChanged(config);
    }

    /**
     * 圈子签到后的广告
     */
    public void showCheckInAd(Activity activity, CRModel crModel, CRRequestConfig config) {
        showBlockSign(activity, crModel, config);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Passes the activity result straight to the account service and returns whether it
        // handled it.
        return AccountService.getDefault().handleResult(requestCode, resultCode, data, activity);
    }


    public void onEventMainThread(AppVisibleEvent event) {
    }


    public TaobaoManager getTaobaoManager() {
        // The services are set up before each new manager is returned, which needs init2 to have
        // set the context.
        initTaobao();
        return new TaobaoManager(context, globalConfig);
    }

    public LoadSDKManager getLoadSDKManager() {
        // Each call builds a fresh loader with the current context and global config, so nothing
        // is kept between calls. dispatchTaskModel gets a new one for each list it loads.
        return new LoadSDKManager(context, globalConfig);
    }

    public LoadRecycleSDKManager getLoadRecycleSDKManager() {
        return new LoadRecycleSDKManager(context, globalConfig);
    }

    public BesideCRManager getBesideCRManager() {
        return new BesideCRManager(context, globalConfig);
    }

    public HomeCRManager getHomeCRManager() {
        return new HomeCRManager(context, globalConfig);
    }

    public TopicDetailCRManager getTopicDetailCRManager() {
        return new TopicDetailCRManager(context, globalConfig);
    }

    public TopicCRManager getTopicCRManager() {
        return new TopicCRManager(context, globalConfig);
    }

    public TopicBannerCRManager getTopicBannerCRManager() {
        return new TopicBannerCRManager(context, globalConfig);
    }

    public SearchWordsCRManager getSearchWordsCRManager() {
        return new SearchWordsCRManager(context, globalConfig);
    }

    public SearchResultsCRManager getSearchResultsCRManager() {
        return new SearchResultsCRManager(context, globalConfig);
    }

    public PregnancyWelfareCRManager getPregnancyWelfareCRManager() {
        return new PregnancyWelfareCRManager(context, globalConfig);
    }

    public BlockSignCRManager getBlockSignCRManager(Activity activity) {
        // Built with the given Activity rather than the stored application context.
        return new BlockSignCRManager(activity, globalConfig);
    }

    public CommunityHomeCRManager getCommunityHomeCRManager() {
        return new CommunityHomeCRManager(context, globalConfig);
    }

    public CommunityBannerCRManager getCommunityBannerCRManager() {
        // Cached so that clearGallery, loadModels and bindGallery all act on the same view pager.
        if (communityBannerManager == null)
            communityBannerManager = new CommunityBannerCRManager(context, globalConfig);
        return communityBannerManager;
    }

    public TodayTipsCRManager getTodayTipsCRManager() {
        return new TodayTipsCRManager(context, globalConfig);
    }

    public PregnancyHomeCRManager getPregnancyHomeCRManager() {
        return new PregnancyHomeCRManager(context, globalConfig);
    }


    public CRGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(CRGlobalConfig globalConfig) {
        // Only managers built after this call see the new config. Cached managers keep the one
        // they were built with.
        this.globalConfig = globalConfig;
    }

    public OpenScreenManager getOpenScreenManager() {
        // Cached after first use, with the context and config in place at that time.
        if (openScreenManager == null)
            openScreenManager = new OpenScreenManager(context, globalConfig);
        return openScreenManager;
    }

    public InsertCRManager getInsertCRManager() {
        // Cached after first use. A built instance is what lets dispatchTaskModel's delayed
        // screen-insert branch run at all.
        if (insertManager == null)
            insertManager = new InsertCRManager(context, globalConfig);
        return insertManager;
    }

}
