/*
 * Coordinates an ad SDK around one lazily created instance. Ad requests, statistics posts, close
 * and track-URL calls run as HttpRunnable tasks on TaskManager, and their results come back
 * through the handler to the thread whose Looper was current when the instance was built. init
 * must run first, because every other method uses the context, ADCacheManager and ADManager it
 * sets up. Position statistics ("kucun") are sent one at a time: mCachelist queues them,
 * mIsPosting marks the one in flight, and each KUCUN_TONGJI_COMPLETE message drops the head and
 * starts the next.
 */
package com.quavolix.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quavolix.adsdk.http.API;
import com.quavolix.adsdk.inmobi.NativeAdQueue;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADConfigModel;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.TaskModel;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 广告单例管理管理类
 */
public class ADController {

    /**
     * Handler message codes: the first two report the outcome of requestQuavolixAD to its
     * listener, and the rest drive NativeAdQueue notifications, the statistics list cache and the
     * position-statistics queue.
     */
    private final static int LOAD_AD_FINISH = 1;
    private final static int LOAD_AD_FAIL = 2;
    private final static int INMOBI_SHOW = 3;//inmobi展示
    private final static int INMOBI_CLICK = 4;//inmobi点击
    /**
     * A message with this code carries an ADPositionModel that is handled like a call from
     * handleCheckNeedToPostKucunStatics, so it joins the queue.
     */
    private final static int KUCUN_TONGJI = 5;//库存统计
    private final static int KUCUN_TONGJI_COMPLETE = 6;//库存统计提交完毕
    private final static int SAVE_CACHE_FOR_STATICS = 7;//保存库存统计列表
    private static final String TAG = "ADController";
    /**
     * Public and mutable; getInstance fills it on first use.
     */
    public static ADController manager = null;
    Context mContext;
    ADCacheManager adCacheManager;
    ADManager adManager;
    ADGlobalConfig adGlobalConfig;

    /**
     * FIFO of position-statistics models; the head is the one being posted while mIsPosting is
     * true, and it is removed only when KUCUN_TONGJI_COMPLETE arrives.
     */
    List<ADPositionModel> mCachelist = new ArrayList<>();
    /**
     * Set just before a position-statistics task is submitted and cleared only by
     * KUCUN_TONGJI_COMPLETE, so at most one such post from this queue is in flight.
     */
    boolean mIsPosting = false;


    /**
     * Synchronized so concurrent first calls create a single instance; the handler field is built
     * here too, which binds it to the calling thread's Looper.
     */
    public synchronized static ADController getInstance() {
        if (manager == null) {
            manager = new ADController();
        }
        return manager;
    }


    /**
     * Stores the application context rather than the passed one, so an Activity is not held by the
     * singleton; the debug flag picks the host map API uses.
     */
    public void init(Context context, ADGlobalConfig adGlobalConfig) {
        this.mContext = context.getApplicationContext();
        this.adGlobalConfig = adGlobalConfig;
        HttpHelper.init(mContext, "UTF-8");
        API.getHostMap(adGlobalConfig.isDebug());
        adCacheManager = new ADCacheManager(mContext);
        adManager = new ADManager(mContext, adGlobalConfig);
    }

    /**
     * Needs an Activity, unlike init; the NativeAdQueue calls made from the handler go to the
     * queue set up here.
     */
    public void initInmobi(Activity activity) {
        NativeAdQueue.sharedQueue().initialize(activity);
    }


    /**
     * Failures are printed and swallowed, so a failed switch leaves ADManager with whatever state
     * it had.
     */
    public void switchAccount(boolean isDebug, String account) {
        try {
            adManager.switchAccount(isDebug, account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the interval that requestQuavolixADSecondDuration stored earlier.
     */
    public int getADSecondDuration() {
        return adCacheManager.getADSecondDuration(mContext);
    }


    /**
     * Nothing is sent and the listener is never called when the network is unavailable; otherwise
     * the listener gets onComplete or onFail on the handler thread.
     */
    public void requestQuavolixAD(final ADRequestConfig config, final OnAdListener listener) {
        try {

            if (NetWorkStatusUtil.isNetworkAvailable(mContext)) {
                config.setResolution(DeviceUtils.getScreenWidth(mContext) + "," + DeviceUtils.getScreenWidth(mContext));
                // The ids cached from this ad_id's previous response go out with the request.
                final String lastIds = adCacheManager.getLastIds(config.getAd_id());
                config.setLastIds(lastIds);
                LogUtils.debug(TAG, " ids:" + lastIds);
                TaskManager.getInstance().submit("ad_sdk", new HttpRunnable() {
                    @Override
                    public void run() {
                        final HttpHelper httpHelper = new HttpHelper();
                        HashMap<Integer, List<ADModel>> list = null;
                        list = getAD(httpHelper, config);
                        if (handler != null) {
                            Message message = new Message();
                            TaskModel taskModel = new TaskModel();
                            // getAD returns null on a failed or throwing request, which becomes
                            // onFail(""); a successful response with no ads gives an empty map and
                            // onComplete.
                            if (list == null) {
                                taskModel.map = new HashMap<>();
                                taskModel.mListener = listener;
                                message.obj = taskModel;
                                message.what = LOAD_AD_FAIL;
                            } else {
                                taskModel.map = list;
                                taskModel.mListener = listener;
                                message.obj = taskModel;
                                message.what = LOAD_AD_FINISH;
                            }
                            handler.sendMessage(message);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs in the background and keeps only the interval and daily show limit, which
     * getADSecondDuration and isOverLimitToday later read from the cache.
     */
    public void requestQuavolixADSecondDuration() {
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(mContext)) {
                TaskManager.getInstance().submit("ad_sdk_seconde_duration", new HttpRunnable() {
                    @Override
                    public void run() {
                        try {
                            final HttpHelper httpHelper = new HttpHelper();
                            final HttpResult<ADConfigModel> result = adManager.requestADSecondDuration(httpHelper);
                            // The a()/b() pair on this result is used where the other tasks call
                            // isSuccess()/getResult().
                            if (result != null && result.a()) {
                                ADConfigModel modeModel = result.b();
                                if (modeModel != null) {
                                    adCacheManager.saveADSecondDuration(mContext, modeModel.getRestart_ad_interval(), modeModel.getRestart_ad_show_limit());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the server list that doKucunStatics matches positions against.
     */
    public void requestQuavolixADListForStatics() {
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(mContext)) {
                TaskManager.getInstance().submit("ad_sdk_list_statics", new HttpRunnable() {
                    @Override
                    public void run() {
                        try {
                            final HttpHelper httpHelper = new HttpHelper();
                            final HttpResult<List<ADPositionModel>> result = adManager.requestADListForStatics(httpHelper, adGlobalConfig.getAppId());
                            if (result != null && result.isSuccess()) {
                                List<ADPositionModel> childs = result.getResult();
                                if (childs != null) {
                                    // The list is saved on the handler thread, not in this
                                    // background task.
                                    handler.sendMessage(handler.obtainMessage(SAVE_CACHE_FOR_STATICS, childs));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on a TaskManager thread and returns ads grouped by their position field. Example: ads
     * 11 at position 3, 12 at 5 and 13 at 3 give {3:[11,13], 5:[12]}, and every ad gets lastIds
     * "11|12|13|". It returns null when the result is null, unsuccessful or anything throws.
     */
    final HashMap<Integer, List<ADModel>> getAD(HttpHelper httpHelper, ADRequestConfig config) {
        List<ADModel> childs = null;
        HashMap<Integer, List<ADModel>> map = null;
        try {
            HttpResult<List<ADModel>> result = adManager.requestAD(httpHelper, config);
            // Created before the success check, so a successful response with an empty list
            // returns an empty map rather than null.
            map = new HashMap<>();
            if (result != null && result.isSuccess()) {
                childs = result.getResult();
                // The cached ads and ids for this ad_id are replaced only when the server returns
                // ads, so an empty reply keeps the old cache and the ids sent as lastIds next
                // time.
                if (childs != null && childs.size() != 0) {
                    adCacheManager.clearADCache(config.getAd_id());
                    LogUtils.debug(TAG, "清除广告位ID缓存：" + config.getAd_id());
                    adCacheManager.addADListToCache(config.getAd_id(), childs);
                    LogUtils.debug(TAG, "添加新的广告位ID缓存：" + config.getAd_id());
                    adCacheManager.clearADCacheIds(config.getAd_id());
                    adCacheManager.addADListToCacheIds(config.getAd_id(), childs);
                    adCacheManager.addToLiebaoCache(childs);
                    LogUtils.debug(TAG, "ad sync list size:" + childs.size());
                    // Collects the distinct positions in the order they first appear.
                    List<Integer> has = new ArrayList<>();
                    for (ADModel item : childs) {
                        if (!isInList(item.position, has)) {
                            has.add(item.position);
                        }
                    }

                    // Each id is followed by "|", trailing one included.
                    StringBuilder ids = new StringBuilder();
                    for (ADModel item : childs) {
                        ids.append(item.id).append("|");
                    }
                    for (int item : has) {
                        List<ADModel> cs = new ArrayList<ADModel>();
                        for (ADModel child : childs) {
                            // Written on every pass of the outer loop, so each ad gets the same
                            // full id string whether or not it matches this position.
                            child.lastIds = ids.toString();
                            if (item == child.position) {
                                cs.add(child);
                            }
                        }
                        map.put(item, cs);
                    }

                }
            } else {
                // A null or unsuccessful result gives null, which requestQuavolixAD turns into
                // onFail.
                map = null;
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Fire-and-forget: the boolean from handlePostStatics is not passed back to the caller.
     */
    public void postStatics(final ADModel model, final ACTION action) {
        try {
            TaskManager.getInstance().submit("ad_sdk_tongji", new HttpRunnable() {
                @Override
                public void run() {
                    final HttpHelper httpHelper = new HttpHelper();
                    boolean isPostSuccess = false;
                    isPostSuccess = handlePostStatics(httpHelper, model, action);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts with no cache or source check, unlike handlePostStatics, and only logs when a() on the
     * result is true.
     */
    public void postSDKStatics(final ADModel model, final ACTION action) {
        try {
            TaskManager.getInstance().submit("ad_sdk_tongji_third", new HttpRunnable() {
                @Override
                public void run() {
                    final HttpHelper httpHelper = new HttpHelper();
                    if (adManager.postSDKStatics(httpHelper, model, action).a()) {
                        LogUtils.debug(TAG, "postSDKStatics success：" + model.id + "--广告位ID：" + model.position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 标记页面刷新,将其添加到本地缓存中
     */
    public void addPageRefresh(int pageId) {
        // A marked page lets doKucunStatics post statistics for it; a successful post removes the
        // mark again through KUCUN_TONGJI_COMPLETE.
        try {
            LogUtils.debug("addPageRefresh-->:" + pageId);
            adCacheManager.markADPage(pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 移除页面资源缓存
     */
    public void removePageRefresh(int pageId) {
        // Unlike the removal after a successful post, this is a no-op when the page was never
        // marked.
        try {
            adCacheManager.removeMarkADPageIfExist(pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point for new positions: passing true makes a matched model join mCachelist.
     */
    public void handleCheckNeedToPostKucunStatics(ADPositionModel model) {
        doKucunStatics(model, true);
    }

    /**
     * isComeFromPlace is true for new positions and false when KUCUN_TONGJI_COMPLETE re-runs the
     * queue head. Each early return that skips posting calls dropQueuedHead, so with false the
     * head is removed and the queue keeps moving instead of stalling. A null model does nothing.
     */
    public void doKucunStatics(ADPositionModel model, boolean isComeFromPlace) {
        try {
            if (model != null) {
                LogUtils.debug("handleCheckNeedToPostKucunStatics :" + model.getPage_id() + "-->" + model.getPos_id() + "-->" + model.getOrdinal());
                model.handleCheckDataOk();
                //也需要检测是否是刷新操作得到的ID,只有是刷新操作的marr才进行拉取
                if (!adCacheManager.isExistInMarkCache(model)) {
                    LogUtils.debug("不存在mark cache,跳过");
                    dropQueuedHead(isComeFromPlace);
                    return;
                }
                // This is the list cached by requestQuavolixADListForStatics; null means it was
                // never fetched.
                List<ADPositionModel> childs = adCacheManager.getADListForStatics(mContext);
                if (childs != null) {
                    ADPositionModel targetModel = null;
                    for (ADPositionModel target : childs) {
                        ADPositionModel cache = target;
                        //只取对应页面下的
                        if (cache.getPage_id() == model.getPage_id() && cache.getPos_id() == model.getPos_id()) {
                            // An empty ordinal on the incoming model matches any cached entry with
                            // the same page and position; otherwise the cached entry must contain
                            // that ordinal. The first match in list order wins.
                            boolean isExistOrdinal = false;
                            if (TextUtils.isEmpty(model.getOrdinal())) {
                                isExistOrdinal = true;
                            } else {
                                isExistOrdinal = cache.containsOrdinal(model.getOrdinal());
                            }
                            // The copy takes the server entry's fields but the caller's awake
                            // flag, forum id and ordinal.
                            if (isExistOrdinal) {
                                targetModel = new ADPositionModel();
                                targetModel.copy(cache);
                                targetModel.setIs_awake(model.iswake);
                                targetModel.setForum_id(model.getForum_id());
                                targetModel.setOrdinal(model.ordinal);
                                break;
                            }
                        }
                    }

                    // A new model is appended even while another post is in flight, so it waits in
                    // the queue; a requeued head is already at index 0 and is not added again.
                    if (targetModel != null) {
                        if (isComeFromPlace) {
                            mCachelist.add(targetModel);
                        }
                        LogUtils.debug("mCachelist 加入缓存PageId：" + targetModel.getPage_id() + " PosId:" + targetModel.getPos_id() + " Size:" + mCachelist.size());
                        // The queued model is sent later when the in-flight post completes.
                        if (mIsPosting) {
                            LogUtils.debug("mCachelist mIsPosting true");
                            return;
                        }
                        // Checked on the incoming model; when it passes, isOverLimitToday has
                        // already counted this showing.
                        if (isOverLimitToday(model)) {
                            LogUtils.debug("二次开屏超过次数,不允许上报");
                            if (isComeFromPlace) {
                                // Takes back the entry appended above, which is the tail, so the
                                // queue head is untouched.
                                mCachelist.remove(mCachelist.size() - 1);
                            }
                            dropQueuedHead(isComeFromPlace);
                            return;
                        }
                        // Set before the submit, so a second call made before the task finishes
                        // only queues its model.
                        mIsPosting = true;
                        final ADPositionModel statModel = targetModel;
                        final ADPositionModel positionModel = model;
                        // Keys come from createTaskKey under a shared group name, so each post is
                        // a separate task.
                        TaskManager.getInstance().submit(TaskManager.createTaskKey("kucun_ad"), "kucun_ad_group", new HttpRunnable() {
                            @Override
                            public void run() {
                                try {
                                    final HttpHelper httpHelper = new HttpHelper();
                                    // Success sends the caller's model so its page mark is
                                    // cleared; failure or an exception sends null, which keeps the
                                    // mark but still moves the queue.
                                    if (!adManager.postKucunADStatics(httpHelper, statModel, adGlobalConfig.getAppId()).isSuccess()) {
                                        LogUtils.debug("上传统计失败!!");
                                        handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_COMPLETE, null));
                                    } else {
                                        handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_COMPLETE, positionModel));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_COMPLETE, null));
                                }
                            }
                        });
                    } else {
                        LogUtils.debug("不存在服务端下发cache中,跳过 pageid:" + model.getPage_id() + "  PosId:" + model.getPos_id() + "  Ordinal:" + model.getOrdinal());
                        dropQueuedHead(isComeFromPlace);

                    }
                } else {
                    LogUtils.debug("获取服务端下发cache为空,跳过");
                    dropQueuedHead(isComeFromPlace);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void closeAD(final ADModel model) {
        try {
            // Models flagged isnotad send nothing; the close request's result is ignored.
            if (!model.isnotad) {
                TaskManager.getInstance().submit("ad_sdk_close", new HttpRunnable() {
                    @Override
                    public void run() {
                        final HttpHelper httpHelper = new HttpHelper();
                        adManager.postCloseAD(httpHelper, model);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a TaskManager thread. The two app-start actions post without using model; every
     * other action needs a non-null model and returns true only when the post succeeds.
     */
    final boolean handlePostStatics(HttpHelper httpHelper, ADModel model, ACTION action) {
        boolean isSuccess = false;
        if (action == ACTION.APP_START_FIRST) {
            HttpResult result = adManager.postAppStartStatics(httpHelper, action);
            if (result != null && result.isSuccess()) {
                isSuccess = true;
            }
            return isSuccess;
        } else if (action == ACTION.APP_START_SECOND) {
            HttpResult result = adManager.postAppStartStatics(httpHelper, action);
            if (result != null && result.isSuccess()) {
                isSuccess = true;
            }
            return isSuccess;
        }
        if (model != null) {
            if (model.source == null) {
                model.source = "";
            }

            // By Java precedence this reads (listed-or-known-source && !isnotad) || action is not
            // SHOW. So any non-SHOW action posts; a SHOW posts only for an ad that is still in the
            // id cache or has one of these source names, and is not flagged isnotad.
            if ((adCacheManager.isInADListCache(model.id)
                    || model.source.equals("taobao")
                    || model.source.equals("360")
                    || model.source.equals("guangdiantong")
                    || model.source.equals("zhiyunzhong")
                    || model.source.equals("liebao")
                    || model.source.equals("tencent"))
                    && !model.isnotad || action.value() != ACTION.SHOW.value()) {
                HttpResult result = adManager.postADStatics(httpHelper, model, action);
                if (result != null && result.isSuccess()) {
                    // Removing the id after a successful post means a later SHOW for the same id
                    // is posted only if its source is in the list.
                    adCacheManager.removeAdFromCache(model.id);
                    LogUtils.debug(TAG, "移除广告id缓存：" + model.id + "--广告位ID：" + model.position);
                }

                /** begin 如果是inmobi的, 要通知inmobi显示或者点击 */
                try {
                    // Sent whether or not the post succeeded, as long as both fields are set; SHOW
                    // becomes an impression and every other action a click.
                    if (!TextUtils.isEmpty(model.jsshow) && !TextUtils.isEmpty(model.namespace)) {
                        if (action == ACTION.SHOW) {
                            handler.sendMessage(handler.obtainMessage(INMOBI_SHOW, model));
                        } else {
                            handler.sendMessage(handler.obtainMessage(INMOBI_CLICK, model));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /** end 如果是inmobi的, 要通知inmobi显示或者点击 */

                if (result != null && result.isSuccess()) {
                    LogUtils.debug("ad AsyncTaskPostStatics sucess");
                    isSuccess = true;
                } else {
                    LogUtils.debug("ad AsyncTaskPostStatics fail ");
                }
            } else {
                LogUtils.debug(TAG, "找不到广告id缓存：" + model.id + ",所以不统计-->:" + model.position);
            }
        }
        return isSuccess;
    }

    public void callTrackUrl(final String url) {
        try {
            // Only URLs in the cache are called; a success removes the URL, so repeated calls for
            // it stop, while a failure leaves it for a later call.
            if (!TextUtils.isEmpty(url) && adCacheManager.isLiebaoInCache(url)) {
                TaskManager.getInstance().submit("ad_sdk_call_track_url", new HttpRunnable() {
                    @Override
                    public void run() {
                        final HttpHelper httpHelper = new HttpHelper();
                        if (adManager.callTrackUrl(httpHelper, url).isSuccess()) {
                            adCacheManager.removeFromLiebaoCache(url);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with no Looper argument, so messages run on the thread that constructed the singleton.
     * Both the listeners and the queue state are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_AD_FINISH:
                    TaskModel taskModel = (TaskModel) msg.obj;
                    // A null listener just drops the result.
                    if (taskModel.mListener != null) {
                        taskModel.mListener.onComplete(taskModel.map);
                    }
                    break;
                case LOAD_AD_FAIL:
                    taskModel = (TaskModel) msg.obj;
                    if (taskModel.mListener != null) {
                        taskModel.mListener.onFail("");
                    }
                    break;
                case INMOBI_SHOW:
                    ADModel adModel = (ADModel) msg.obj;
                    NativeAdQueue.recordImpression(adModel.namespace, adModel.jsshow, new HashMap<String, Object>());
                    break;
                case INMOBI_CLICK:
                    adModel = (ADModel) msg.obj;
                    NativeAdQueue.recordClick(adModel.namespace, adModel.jsshow, new HashMap<String, Object>());
                    break;
                // Stores the server list fetched in the background.
                case SAVE_CACHE_FOR_STATICS:
                    List<ADPositionModel> childs = (List<ADPositionModel>) msg.obj;
                    adCacheManager.saveADListForStatics(mContext, childs);
                    break;
                case KUCUN_TONGJI:
                    ADPositionModel positionModel = (ADPositionModel) msg.obj;
                    handleCheckNeedToPostKucunStatics(positionModel);
                    break;

                // Ends one queued post: success clears the page mark, the head of mCachelist is
                // removed, the flag is cleared, and any next head is re-run with isComeFromPlace
                // false.
                case KUCUN_TONGJI_COMPLETE:
                    positionModel = (ADPositionModel) msg.obj;
                    if (positionModel != null) {
                        adCacheManager.removeMarkADPage(positionModel);
                    }
                    if (mCachelist.size() > 0) {
                        int size = mCachelist.size() - 1;
                        LogUtils.debug("mCachelist 移除缓存：" + mCachelist.get(0).getPage_id() + " PosId:" + mCachelist.get(0).getPos_id() + " Size:" + size);
                        mCachelist.remove(0);
                    }
                    // Cleared before the next head is re-run, so doKucunStatics is not turned away
                    // by the in-flight check.
                    mIsPosting = false;
                    if (mCachelist.size() > 0) {
                        ADPositionModel targetModel = mCachelist.get(0);
                        LogUtils.debug("mCachelist 继续发送：" + mCachelist.get(0).getPage_id() + " PosId:" + mCachelist.get(0).getPos_id() + " Size:" + mCachelist.size());
                        doKucunStatics(targetModel, false);
                    }
                    break;
            }
        }
    };


    /**
     * A requeued head that will not be posted is dropped so the queue moves on.
     */
    private void dropQueuedHead(boolean isComeFromPlace) {
        // Only for a requeued head: the null completion pops it and re-runs the next one, without
        // clearing any page mark.
        if (!isComeFromPlace) {
            handler.sendMessage(handler.obtainMessage(KUCUN_TONGJI_COMPLETE, null));
        }
    }

    /**
     * Linear scan; getAD uses it to keep its position list free of duplicates.
     */
    private boolean isInList(int position, List<Integer> has) {
        boolean is = false;
        for (int item : has) {
            if (position == item) {
                is = true;
                break;
            }
        }
        return is;
    }


    /**
     * 二次开屏检测每日是否超过次数限制
     */
    private boolean isOverLimitToday(ADPositionModel model) {
        // Only welcome-page models with is_awake 2 are limited; everything else returns false. The
        // call has side effects: a passing check adds one to the stored count.
        if (model == null) {
            return false;
        }
        if (model.getPage_id() == AD_ID.WELCOME.value()) {
            if (model.getIs_awake() == 2) {
                // With no stored time the default is now, so the first check counts as the same
                // day and reads a count of 0.
                long lastTime = Pref.getLong2("second_screen_count_time", mContext, Calendar.getInstance().getTimeInMillis());
                Calendar lastTimeCalendar = (Calendar) Calendar.getInstance().clone();
                lastTimeCalendar.setTimeInMillis(lastTime);
                Calendar currentTimeCalendar = (Calendar) Calendar.getInstance().clone();
                // Example with limit 3: a stored count of 2 today becomes 3 and passes; the next
                // check sees 3 >= 3 and returns true without changing anything.
                if (DateUtils.isSameDay(lastTimeCalendar, currentTimeCalendar)) {
                    int currentCount = Pref.getInt2("second_screen_count", mContext, 0);
                    int limit = adCacheManager.getADSecondLimit(mContext);
                    if (currentCount >= limit) {
                        return true;
                    } else {
                        currentCount += 1;
                        Pref.putInt("second_screen_count", currentCount, mContext);
                    }
                } else {
                    // A new day restarts the count at 1, counting this showing.
                    Pref.putInt("second_screen_count", 1, mContext);
                }
                // Stamped on every passing check, so the day comparison always uses the latest
                // counted showing.
                Pref.putLong("second_screen_count_time", mContext, Calendar.getInstance().getTimeInMillis());
            }
        }
        return false;
    }

    /**
     * Delegates to the cache, where requestQuavolixADSecondDuration stored the limit.
     */
    public int getADSecondLimit(Context context) {
        return adCacheManager.getADSecondLimit(context);
    }
}
