/*
 * Decides when and how the launch-screen ad is shown. On a cold start, requestOpenScreen asks
 * CRController for the WELCOME slot and races the answer against a 2500 ms timer. It then either
 * opens CRActivity through showAdImage or tells the request's listener to show the default screen.
 * For returns to the app, requestAwakenAd fetches an ad ahead of time and saves it under
 * "ad_cache". Later, showCachedAd shows that ad when shouldShowWelcomeAd passes its interval,
 * daily-limit, expiry and server-flag checks. The fields failed and timedOut are shared by the
 * timer and the callbacks, so the first outcome blocks the others; timestamps and the daily count
 * are kept in Pref.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRActivity;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.FastPersistenceDAO;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 与开屏自身有关的管理
 */
public class OpenScreenManager extends BaseManager {

    private final static String LOG_TAG = "OpenScreenManager";
    private static Mode mode = Mode.WELCOME;
    /**
     * Read only by reportAppStart, which drops a second start report within 1000 ms. It starts at
     * 0, so the first call on an instance always reports.
     */
    private long lastStartTime;//app启动时间戳
    /**
     * In-memory time of the last requestAwakenAd call. shouldShowWelcomeAd requires login_out_time
     * seconds to have passed since it. While it is 0 on a new instance, that gate passes.
     */
    private long lastRequestTime;//广告开屏请求时间戳
    private long timeout = 2000;//开屏广告超时时间
    /**
     * Marks that an outcome has been handed off, either an ad activity started or the default
     * shown; showAdImage sets it on success too. The 2500 ms timer acts only while it is still
     * false.
     */
    boolean failed = false;
    /**
     * Set by the timer when it fires first. The cold-start callbacks check it and stay silent, so
     * the default screen is not followed by a late ad or a second default.
     */
    boolean timedOut = false;
    private NativeResponse youdaoResponse;
    private String youdaoImageUrl;

    public OpenScreenManager(Context context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
    }

    /**
     * 请求开屏广告
     */
    public void requestOpenScreen(final CRRequestConfig config){
        try {
            // Reset at the start, so a new cold-start request is not blocked by the outcome of an
            // earlier one.
            failed = false;
            timedOut = false;
            //增加超时机制
            Handler handler = new Handler();
            // The Handler binds to the calling thread's Looper, so requestOpenScreen must run on a
            // thread that has one. After 2500 ms, if no callback has set failed, the runnable
            // marks timedOut and shows the default screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!failed){
                        timedOut = true;
                        if (!failed) {
                            //超时直接显示默认开屏
                            if(config != null && config.isOpenScreen() && config.getOpenScreenListener() !=null){
                                LogUtils.log(LOG_TAG, "广告2500没返回,超时");
                                config.getOpenScreenListener().onShowDefault();
                            }
                        }
                    }

                }
            }, 2500);
            // Reads the caller's isWake before it is overwritten below to choose between the
            // first-start and second-start action.
            if (config.getIsWake() == Mode.WELCOME.value()) {
                CRController.getInstance().reportAction(null, ACTION.APP_START_FIRST);//上报action
            } else {
                CRController.getInstance().reportAction(null, ACTION.APP_START_SECOND);//上报action
            }
            // Schedules a WELCOME-type sign-in report to run 500 ms later; see reportPosition.
            reportPosition(Mode.WELCOME.value());//添加签到次数
            //请求
            config.setIsWake(Mode.WELCOME.value() - 1);
            // The caller's request fields are overwritten: isWake becomes 0 (WELCOME value 1 minus
            // one), mode becomes the user identity from the support library, and the slot becomes
            // WELCOME.
            config.setMode(BeanManager.getUtilSaver().getUserIdentify(context
                    .getApplicationContext()));
            config.setPositionId(CR_ID.WELCOME);
            // Each callback acts only if timedOut is still false. Each sets failed before showing
            // the default, so the timer will not show a second default.
            CRController.getInstance().loadAd(config, new OnCrListener() {
                @Override
                public void onSuccess(HashMap<Integer, List<CRModel>> maps) {
                    try {
                        if (!timedOut) {
                            // Only the WELCOME position's list is used. A missing key yields null,
                            // which falls through to the default screen.
                            List<CRModel> models = maps.get(CR_ID.WELCOME.value());
                            CRModel newModel = null;
                            if (models != null && models.size() > 0) {
                                // Takes the first model with a non-empty source that
                                // CRSource.hasSourceAndTypeOne accepts and copies it through the
                                // CRModel copy constructor. Later entries are ignored.
                                for (CRModel model : models) {
                                    if (!StringUtils.isEmpty(model.source)) {
                                        if (CRSource.hasSourceAndTypeOne(model)) {//判断是否是原生
                                            newModel = new CRModel(model);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (newModel != null) {
                                if (!timedOut) {
                                    // force and cached are both false, so a live ad whose image
                                    // finishes loading after the timeout is dropped.
                                    showAdImage(context, false, false, newModel, config);
                                }
                            } else {
                                if (!timedOut) {
                                    failed = true;
                                    if (config != null && config.isOpenScreen() && config.getOpenScreenListener() != null) {
                                        config.getOpenScreenListener().onShowDefault();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while picking the model, such as from a null map, is
                        // handled like a missing ad.
                        e.printStackTrace();
                        if (!timedOut) {
                            failed = true;
                            if (config != null && config.isOpenScreen() && config.getOpenScreenListener() != null) {
                                config.getOpenScreenListener().onShowDefault();
                            }
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    if (!timedOut) {
                        failed = true;
                        if (config != null && config.isOpenScreen() && config.getOpenScreenListener() != null) {
                            config.getOpenScreenListener().onShowDefault();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // This also covers a null config, which throws at the isWake read; the null check below
            // then skips the listener.
            if (!timedOut) {
                failed = true;
                if (config != null && config.isOpenScreen() && config.getOpenScreenListener() != null) {
                    config.getOpenScreenListener().onShowDefault();
                }
            }

        }
    }

    /**
     * 展示已缓存的广告
     *
     * @return true-有可展示的缓存广告 false-没有展示
     */
    public boolean showCachedAd(CRRequestConfig config){
        try {
            // Sends an analytics event and a debounced start report on every call, before the show
            // decision is made.
            MobclickAgent.onEvent(BeanManager.getUtilSaver().getContext(), "appbg_send");
            reportAppStart();
            // shouldShowWelcomeAd loads the cache itself; the cache is read again here to get the
            // item to show.
            if (shouldShowWelcomeAd()) {
                CRModel adItem = loadAdCache();
                if (null != adItem) {
                    LogUtils.log(LOG_TAG, "广告不为空,展示");
                    // An item whose source is "youdao" is not drawn here, yet true is still
                    // returned, so the caller sees an ad as available.
                    if(!adItem.source.equals("youdao")) {
                        // force=true lets the ad open even if a cold-start timeout has set
                        // timedOut. cached=true is passed on to CRActivity.
                        showAdImage(context, true, true, adItem, config);
                    }
                    return true;
                } else {
                    LogUtils.log(LOG_TAG, "广告位空,不展示");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 唤醒广告请求
     */
    public void requestAwakenAd() {
        try {
            // Set before any early return, so insert ads are skipped even when no awaken request
            // is sent.
            CRController.getInstance().getInsertCRManager().setSkipInsertAd(true);
            // Stamped before the network and limit checks, so even a skipped request restarts the
            // login_out_time wait in shouldShowWelcomeAd.
            lastRequestTime = System.currentTimeMillis();
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                return;
            }
            if(isAwakenLimitReached(context)){//添加服务器控制的限制策略,已经超出次数了,不请求广告
                LogUtils.log(LOG_TAG, "超出次数限制,不请求广告了");
                return;
            }
            CRRequestConfig config = new CRRequestConfig();
            config.markOpenScreenShown();
            // isWake is 1 here (AWAKEN value 2 minus one), against 0 for the cold-start request.
            config.setIsWake(Mode.AWAKEN.value() - 1);
            config.setPositionId(CR_ID.WELCOME);
            config.setMode(BeanManager.getUtilSaver().getUserIdentify(context
                    .getApplicationContext()));
            CRController.getInstance().loadAd(config, new OnCrListener() {
                @Override
                public void onSuccess(HashMap<Integer, List<CRModel>> maps) {
                    try {
                        // Uses the same selection as the cold-start request: the first WELCOME
                        // model with a non-empty source that hasSourceAndTypeOne accepts.
                        List<CRModel> models = maps.get(CR_ID.WELCOME.value());
                        CRModel newModel = null;
                        if (models != null && models.size() > 0) {
                            for (CRModel model : models) {
                                if (!StringUtils.isEmpty(model.source)) {
                                    if(CRSource.hasSourceAndTypeOne(model)){//判断是否是原生
                                        newModel = new CRModel(model);
                                        break;
                                    }
                                }
                            }
                        }
                        if (newModel != null) {
                            if(newModel.source.equals("youdao")) {
                                // expires is in seconds, since isAdExpired multiplies it by 1000.
                                // A "youdao" item is therefore kept at most 1800 s, or 30 minutes,
                                // after its request time.
                                newModel.expires = Math.min(newModel.expires, 1800L);
                            }
                            // isAdExpired measures age from this stamp. For example, with expires
                            // 1800, a stamp 1000 s old is still valid and one 2000 s old is
                            // expired.
                            saveAdRequestTime(context);
                            saveAdCache(newModel);
                            if(!CRSource.isSdkSource(newModel.source)){//如果是sdk广告，提前不需要预加载
                                // Only the first image is preloaded, which matches showAdImage,
                                // since it also shows images.get(0).
                                preloadImage(newModel.images.get(0));//预加载图片
                            }
                        }else{
                            // Null is saved whenever no ad qualifies, just as on error or
                            // exception below.
                            saveAdCache(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        saveAdCache(null);
                    }
                }

                @Override
                public void onError(String error) {
                    saveAdCache(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            saveAdCache((CRModel) null);
        }
    }

    /**
     * 显示广告图片
     */
    public void showAdImage(final Context context, final boolean force, final boolean cached,
                            final CRModel model, final CRRequestConfig config) {
        try {
            // Only the first image URL is used. CRActivity is started only from the load-success
            // callback, after the bitmap has loaded.
            String imageUrl = model.images.get(0);
            FrescoPainter.getInstance().loadBitmap(imageUrl, new PainterCallBack() {
                @Override
                public void onSuccess(String s, Bitmap bitmap) {
                    // force (true from showCachedAd) ignores the timeout; a live request's ad that
                    // arrives after the timer fired is dropped. failed is set here on success as
                    // well, which keeps the pending timer silent.
                    if (force || !timedOut) {
                        failed = true;
                        CRActivity.start(context, cached, model, config);
                    }
                }

                @Override
                public void onFailure(String s, Throwable e) {
                    // Failure honours timedOut even when force is true.
                    if (!timedOut) {
                        failed = true;
                        if(config != null && config.isOpenScreen() && config.getOpenScreenListener() !=null){
                            config.getOpenScreenListener().onShowDefault();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 预加载图片
     */
    public void preloadImage(String imageUrl) {
        try {
            // Both callbacks are empty, so the result is discarded; the call only starts the image
            // load ahead of a later show.
            FrescoPainter.getInstance().loadBitmap(imageUrl, new PainterCallBack() {
                @Override
                public void onSuccess(String s, Bitmap bitmap) {
                }

                @Override
                public void onFailure(String s, Throwable e) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 有道开屏广告：图片取自有道的广告
     */
    public void showYoudaoAd(Context context, boolean force, boolean cached, CRModel model, CRRequestConfig config, NativeResponse response) {
        // When the response has a main image URL, that single URL replaces the model's image list,
        // so showAdImage uses it as images.get(0). Otherwise the model's own images are used.
        if (response != null && !StringUtils.isEmpty(response.getMainImageUrl())) {
            List<String> images = new ArrayList<>();
            images.add(response.getMainImageUrl());
            model.setImages(images);
        }
        showAdImage(context, force, cached, model, config);
    }

    /**
     * 预取的有道开屏广告，先加载好它的图片
     */
    public void setNativeResponse(NativeResponse response) {
        this.youdaoResponse = response;
    }

    public void setImageUrl(String imageUrl) {
        this.youdaoImageUrl = imageUrl;
        // Stores the URL and starts loading its image at once.
        preloadImage(imageUrl);
    }

    public boolean isTimedOut(){
        return timedOut;
    }

    /**
     * Lets code outside this class mark the cold-start outcome as handled. Passing true keeps the
     * 2500 ms timer from showing the default.
     */
    public void setFailed(boolean failed){
        this.failed = failed;
    }

    /**
     * 上报程序启动
     */
    private void reportAppStart() {
        long now = System.currentTimeMillis();
        //防止启动两次
        if (now - lastStartTime >= 1000) {
            lastStartTime = now;
            CRController.getInstance().reportAction(null, ACTION.APP_START_SECOND);//上报action
        }
    }

    public enum Mode {
        /**
         * The value doubles as the reported mode and, minus one, as the isWake sent with a request.
         */
        WELCOME(1), AWAKEN(2);
        private int value;

        public int value() {
            return value;
        }

        private Mode(int value) {
            this.value = value;
        }
    }

    /**
     * 存储缓存广告
     */
    private void saveAdCache(CRModel adItem) {
        try {
            // Stored under the key "ad_cache", the same key that loadAdCache reads.
            FastPersistenceDAO.save(context, adItem, "ad_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存广告
     */
    public CRModel loadAdCache() {
        CRModel adItem = null;
        try {
            // Read errors are printed and yield null, which callers treat as no cached ad.
            adItem = FastPersistenceDAO.load(context, "ad_cache", CRModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adItem;
    }

    /**
     * 是否显示欢迎广告，超过触发时间则可以显示
     */
    public boolean shouldShowWelcomeAd() {
        CRConfigModel configModel = CRController.getInstance().getCacheManager().getConfig();
        // restart_ad_interval is in seconds and gates both checks below. login_out_time, also
        // multiplied by 1000, is measured from lastRequestTime.
        long duration =  configModel.getRestart_ad_interval();//欢迎页显示间隔
        long now = System.currentTimeMillis();
        long lastStaticTime = getStaticsDate(context);
        // The intervals feed two separate decisions: the first only logs and reports virtual
        // inventory, and the second decides whether the cached ad may show. For example, with
        // restart_ad_interval 300 and login_out_time 60, a report needs 300 s since the last
        // statistics stamp and 60 s since the last awaken request.
        long interval1 = now - lastStaticTime;
        long interval2 = now - lastRequestTime;
        if ( interval1 >= duration * 1000L && interval2 >= configModel.getLogin_out_time()*1000) {
            LogUtils.log(LOG_TAG, "大于跳出时间,可以上报虚拟库存 getLogin_out_time:"+configModel.getLogin_out_time()+"-->duration:" + duration +"--interval1:"+interval1+"--interval2:"+interval2+"-->lastStaticTime:"+lastStaticTime);
            // reportPosition stamps saveStaticsDate after 500 ms, so the next report comes only
            // after another restart_ad_interval has passed.
            reportPosition(Mode.AWAKEN.value());//添加签到次数
        } else{//小于跳出时间,所以不请求虚拟库存
            LogUtils.log(LOG_TAG, "小于跳出时间,所以不请求虚拟库存:" + duration);
        }
        // Defaults to 0 when never saved, so the show check's interval passes until
        // saveFullscreenAdTime writes a time.
        long lastOpenScreenShowTime = getFullscreenAdTime(context);
        long interval3 = now - lastOpenScreenShowTime;
        if ( interval3 >= duration * 1000L && interval2  >= configModel.getLogin_out_time()*1000) {
            CRModel adItem = loadAdCache();
            if (adItem == null) {
                LogUtils.log(LOG_TAG, "没有请求到广告,所以不展示");
                return false;
            }

            // The daily count is checked after the cache, so an empty cache returns false without
            // reading the count.
            if(isAwakenLimitReached(context)){
                //超出了限制次数
                LogUtils.log(LOG_TAG, "广告展示次数超过了");
                return false;
            }

            // The checks run in this order: cache present, daily limit, expiry, then the server
            // flag. The first one that fails returns false.
            boolean isAdExpired  =isAdExpired(adItem);
            if(isAdExpired){//广告过期了，不展示
                LogUtils.log(LOG_TAG, "自售广告过期了");
                return false;
            }

            // An iswake of 0 from the server marks the ad as not to be shown on return.
            if(adItem.getIswake() == 0){//说明是是不需要展示的
                LogUtils.log(LOG_TAG, "服务端控制不需要展示开屏");
                return false;
            }
            LogUtils.log(LOG_TAG, "大于跳出时间,可以展示 getLogin_out_time:"+configModel.getLogin_out_time()+"-->getRestart_ad_interval:"+duration+"-->interval3:"+interval3+"-->interval2:"+interval2+"-->lastOpenScreenShowTime:"+lastOpenScreenShowTime);
            return true;
        } else {
            LogUtils.log(LOG_TAG, "小于跳出时间,所以不展示 getLogin_out_time:"+configModel.getLogin_out_time()+"-->getRestart_ad_interval:"+duration+"-->interval3:"+interval3+"-->interval2:"+interval2+"-->lastOpenScreenShowTime:"+lastOpenScreenShowTime);
            return false;
        }
    }

    /**
     * 判断缓存广告是否过期
     */
    private boolean isAdExpired(CRModel newModel){
      long now = System.currentTimeMillis();
      long interval  = now - getAdRequestTime(context);
      // Age is measured from saveAdRequestTime, not from when the item was stored. expires is in
      // seconds, so expires 1800 means 1,800,000 ms.
      return interval >= newModel.expires * 1000L;
    }

    /**
     * 签到
     */
    public void reportPosition(final int type) {
        // Like the timer in requestOpenScreen, this needs a Looper on the calling thread. The
        // work, including the saveStaticsDate stamp, runs 500 ms after the call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    CRController.getInstance().addPageRefresh(CR_ID.WELCOME.value());
                    // type is sent as isAwake: 1 (Mode.WELCOME) from a cold start and 2
                    // (Mode.AWAKEN) from shouldShowWelcomeAd. Page and position are both the
                    // WELCOME slot, with ordinal "1".
                    CRPositionModel model = CRPositionModel.newBuilder().pageId(CR_ID.WELCOME.value())
                            .posId(CR_ID.WELCOME.value()).isAwake(type).ordinal("1").build();
                    CRController.getInstance().addVirtualCache(model);
                    // Stamped only if the reports above did not throw. shouldShowWelcomeAd
                    // measures its first interval from this time.
                    saveStaticsDate(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * 记录开屏广告展示时间
     */
    public void saveFullscreenAdTime(Context context) {
        // shouldShowWelcomeAd measures the restart_ad_interval wait from this time before the
        // cached ad may show again.
        Pref.putLong("show_fullscreen_ad_time", context, System.currentTimeMillis());
    }

    /**
     * 获取开屏广告展示时间
     */
    public long getFullscreenAdTime(Context context) {
        return Pref.getLong2("show_fullscreen_ad_time", context, 0l);
    }

    /**
     * 记录虚拟库存统计时间
     */
    public void saveStaticsDate(final Context context) {
        Pref.putLong("saveStaticsDate", context, System.currentTimeMillis());
    }

    /**
     * 获取虚拟库存统计时间
     */
    public long getStaticsDate(Context context) {
        return Pref.getLong2("saveStaticsDate", context, 0l);
    }

    public void saveAdRequestTime(Context context) {
        Pref.putLong("ADRequestTime", context, System.currentTimeMillis());
    }

    public long getAdRequestTime(Context context) {
        // Defaults to the current time, so with no saved request time an ad's age is 0.
        // isAdExpired is then false unless expires is 0 or less.
        return Pref.getLong2("ADRequestTime", context, System.currentTimeMillis());
    }

    /**
     * Returns the stored count only when the stored awaken date falls on the same calendar day as
     * now. On any other day it writes 0 and returns 0. With no date saved, the default 0 is the
     * epoch, so the count starts at 0.
     */
    public int getTodayAwakenShowCount(Context context) {
        Calendar now = Calendar.getInstance();
        now = (Calendar) now.clone();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(getAwakenAdDate(context));

        LogUtils.log(LOG_TAG, "-->上次时间 " + last.get(Calendar.YEAR) + "," + last.get(Calendar.MONTH) + "," + last.get(Calendar.DAY_OF_MONTH));
        LogUtils.log(LOG_TAG, "-->这次时间 " + now.get(Calendar.YEAR) + "," + now.get(Calendar.MONTH) + "," + now.get(Calendar.DAY_OF_MONTH));

        boolean diff = DateUtils.isSameDay(last, now);
        if (diff) {
            return Pref.getInt2("today_show_awaken_tencent_ad_amount", context, 0);
        }

        setTodayAwakenShowCount(context, 0);
        return 0;
    }

    private void setTodayAwakenShowCount(Context context, int todayShowCount) {
        Pref.putInt("today_show_awaken_tencent_ad_amount", todayShowCount, context);
    }

    /**
     * 增加今天唤醒广告展示次数
     */
    public void incrementAwakenShowCount(Context context) {
        // Reads through getTodayAwakenShowCount, so a new day restarts from 0: yesterday's 3
        // becomes 0, then 1. The date is stamped afterwards, which ties the count to today.
        setTodayAwakenShowCount(context, getTodayAwakenShowCount(context) + 1);
        saveAwakenAdDate(context);
    }

    private void saveAwakenAdDate(Context context) {
        Pref.putLong("show_awaken_tencent_ad_date", context, System.currentTimeMillis());
    }

    private long getAwakenAdDate(Context context) {
        return Pref.getLong2("show_awaken_tencent_ad_date", context, 0l);
    }

    public boolean isAwakenLimitReached(Context context) {
        // For example, with restart_ad_show_limit 3, counts 0 to 2 allow requests and shows. A
        // count of 3 or more blocks both requestAwakenAd and shouldShowWelcomeAd.
        return getTodayAwakenShowCount(context) >= CRController.getInstance().getCacheManager().getConfig().getRestart_ad_show_limit();
    }

}
