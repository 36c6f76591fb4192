/*
 * Keeps in-memory caches of ad data: per-page ad and banner lists, the config and rule objects
 * persisted under "ad_config" and "ad_rule", the position list persisted under
 * "ad_list_for_static_new", a marked list of positions with extended long-tail ordinals, and a
 * first-in-first-out queue of virtual positions. The constructor loads the position list, config
 * and rule right away. Getters fall back to empty new objects, so callers get non-null results.
 * validateAd checks an ad against the rule's comma-separated lists, ignore rules first. markCache
 * replaces a page's marked entries with copies from buildMarkedPositions, and removeMarkedOrdinal
 * consumes their ordinals one at a time.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quavolix.crsdk.event.CRCloseEvent;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CRValidateLog;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.util.FastPersistenceDAO;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description：缓存管理类，
 * 1、广告页面缓存，pageId:CRModel
 * 2、广告优化位置缓存，position缓存
 * 3、相关配置缓存
 * 4、相关规则缓存
 */
public class CRCacheManager {

    private static final String TAG = "CRCacheManager";
    /**
     * A page id can sit in adIds without an adCache entry when cacheAds got a null list.
     */
    private List<Integer> adIds = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<Integer, List<CRModel>> adCache = new ConcurrentHashMap<>();

    private List<Integer> bannerIds = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<Integer, List<CRModel>> bannerCache = new ConcurrentHashMap<>();
    private CRConfigModel config;
    private CRRule rule;

    /**
     * 广告位配置列表，持久化在 ad_list_for_static_new
     */
    List<CRPositionModel> adList = new ArrayList<>();
    private List<CRPositionModel> markedCache = new ArrayList<>();//带标记的广告位配置缓存
    private List<CRPositionModel> virtualCache = new ArrayList<>();//虚拟库存，缓存请求信息
    /**
     * Used for all FastPersistenceDAO reads and writes in this class.
     */
    Context context;

    public CRCacheManager(Context context) {
        this.context = context;
        // EventBus delivers CRCloseEvent to the empty onEventMainThread handler below.
        EventBus.getDefault().register(this);
        loadCaches();
    }

    /**
     * 加载所有缓存数据。
     */
    private void loadCaches() {
        // Each getter is called for its side effect of filling its field; an exception in one
        // skips the rest, but those getters still load lazily on first use.
        try {
            getAdList();
            getConfig();
            getRule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeAdCache(int pageId) {
        try {
            // The Integer cast makes List.remove drop the value pageId rather than the element at
            // that index.
            this.adIds.remove((Integer) pageId);
            adCache.remove((Integer) pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Linear scan over the page ids; returns true on the first equal value.
     */
    public boolean containsAdId(int pageId) {
        boolean contains = false;
        Iterator iterator = this.adIds.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return contains;
            }
            int i = ((Integer) iterator.next()).intValue();
            if (i == pageId) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * The first list cached for a page wins; later calls for the same pageId leave it unchanged
     * until removeAdCache. Elements are stored as new CRModel instances built from the caller's
     * ones.
     */
    public void cacheAds(int pageId, List<CRModel> cps) {
        if (!this.adIds.contains(pageId)) {
            this.adIds.add((Integer) pageId);
        }
        if (!hasPageKey(pageId, this.adCache) && cps != null) {
            List<CRModel> crmodels = new ArrayList<>();
            for (CRModel crModel : cps) {
                crmodels.add(new CRModel(crModel));
            }
            this.adCache.put((Integer) pageId, crmodels);
        }
    }


    /**
     * Compares adId with the string form of each cached id, across every page.
     */
    public boolean isAdCached(String adId) {
        if ((adCache == null) || (adId == null)) return false;

        for (Map.Entry<Integer, List<CRModel>> entry : adCache.entrySet()) {
            List<CRModel> cps = entry.getValue();
            for (CRModel cp : cps) {
                if (adId.equals("" + cp.id)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 根据当前的 id，从缓存对象中移除
     *
     * @param adId
     */
    public void removeAdById(String adId) {
        // Removes every matching ad on every page, not just the first one found.
        for (Map.Entry<Integer, List<CRModel>> entry : adCache.entrySet()) {
            Iterator<CRModel> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                CRModel cp = iterator.next();
                if (cp.id.equals(adId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 判断是否包含页面广告
     *
     * @return
     */
    private boolean hasPageKey(int pageId, ConcurrentHashMap<Integer, List<CRModel>> cache) {
        if (cache != null) {
            for (Map.Entry<Integer, List<CRModel>> entry : cache
                    .entrySet()) {
                // The Integer key is unboxed, so the comparison is numeric.
                if (entry.getKey() == pageId) {
                    return true;
                }
            }
        }
        return false;

    }

    public void cacheBanners(int pageId, List<CRModel> banners) {
        if (!this.bannerIds.contains(pageId)) {
            this.bannerIds.add((Integer) pageId);
        }
        if (!hasPageKey(pageId, this.bannerCache) && banners != null) {
            List<CRModel> copies = new ArrayList<>();
            for (CRModel cp1 : banners) {
                copies.add(new CRModel(cp1));
            }
            bannerCache.put((Integer) pageId, copies);
        }
    }


    public void removeBannerCache(int pageId) {
        try {
            this.bannerIds.remove((Integer) pageId);
            bannerCache.remove((Integer) pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the page's banner ids with "|", for example ids 11, 12 and 13 give "11|12|13". Returns
     * "" when the page is unknown or has no list.
     */
    public String getBannerIds(int pageId) {
        String ids = "";
        if (!this.bannerIds.contains(pageId)) return ids;
        List<CRModel> cps = bannerCache.get(pageId);
        if (cps == null) return ids;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < cps.size(); i++) {
            CRModel cp = cps.get(i);
            if (i == cps.size() - 1) {
                stringBuilder.append(cp.id);
            } else {
                stringBuilder.append(cp.id).append("|");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 保存配置信息
     *
     * @param context 上下文
     * @param tConfig 配置信息实例
     */
    public void saveConfig(Context context, CRConfigModel tConfig) {
        try {
            // The field is set before saving, so the in-memory config holds even if persisting
            // throws.
            this.config = tConfig;
            FastPersistenceDAO.saveObject(context, this.config, "ad_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CRConfigModel getConfig() {
        try {
            if (this.config == null) {
                this.config = FastPersistenceDAO.getObject(this.context, "ad_config", CRConfigModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A default config created here is kept in memory but not saved.
        if (this.config == null) {
            this.config = new CRConfigModel();
        }
        return this.config;
    }

    public boolean saveRule(CRRule newRule) {
        try {
            this.rule = newRule;
            FastPersistenceDAO.saveObject(this.context, this.rule, "ad_rule");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, including a successful save.
        return false;
    }

    public CRRule getRule() {
        try {
            if (this.rule == null) {
                this.rule = FastPersistenceDAO.getObject(this.context, "ad_rule", CRRule.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.rule == null) {
            this.rule = new CRRule();
        }
        return this.rule;
    }

    /**
     * Checks run in a fixed order: ignored keywords, ignored URLs, keywords, then URLs. The first
     * non-null log wins, and null means no rule matched or an exception occurred.
     */
    public CRValidateLog validateAd(CRModel cp, String keywords, String url) {
        CRValidateLog validateLog = null;
        try {
            CRRule crRule = getRule();
            if (!StringUtils.isNull(crRule.keywords_ignore)) {
                validateLog = buildValidateLog(cp, crRule.keywords_ignore, keywords, true, false, url);
            }
            if ((validateLog == null) && (!StringUtils.isNull(crRule.urls_ignore))) {
                // Ignored-URL rules are matched against the url argument, not the keywords.
                validateLog = buildValidateLog(cp, crRule.urls_ignore, url, true, true, url);
            }
            if ((validateLog == null) && (!StringUtils.isNull(crRule.keywords))) {
                validateLog = buildValidateLog(cp, crRule.keywords, keywords, false, false, url);
            }
            if ((validateLog == null) && (!StringUtils.isNull(crRule.urls))) {
                validateLog = buildValidateLog(cp, crRule.urls, url, false, true, url);
            }
            return validateLog;
        } catch (Exception e) {
            e.printStackTrace();
            validateLog = null;
        }
        return validateLog;
    }

    /**
     * 构建拦截日志
     */
    private CRValidateLog buildValidateLog(CRModel cp, String rule, String kd, boolean iio, boolean urlIgnore, String url) {
        // Each comma-separated token is tested as a substring of kd, and the first hit builds the
        // log. For example, rule "abc,xyz" and kd "buy xyz now" match token "xyz". An empty token,
        // as in "a,,b", matches any non-empty kd. A null or empty kd returns null.
        CRValidateLog validateLog = null;
        if (!StringUtils.isNull(kd)) {
            String[] arr = rule.split(",");
            for (int i = 0; i < arr.length; i++) {
                String rk = arr[i];
                if (kd.contains(rk)) {
                    validateLog = new CRValidateLog();
                    validateLog.setAd_id(cp.getId());
                    validateLog.setLog_time(new SimpleDateFormat("yyyy-M-d").format(Calendar.getInstance().getTime()));
                    validateLog.setIgnore(iio);
                    validateLog.setSource(cp.getSource());
                    // For URL rules only the matched token is stored as url and keywords stay
                    // unset; keyword rules store the token as keywords and the page url as url.
                    if (urlIgnore) {
                        validateLog.setUrl(rk);
                        break;
                    }
                    validateLog.setKeywords(rk);
                    validateLog.setUrl(url);
                    break;
                }
            }
        }

        return validateLog;
    }

    public void saveBanners(List<CRModel> banners) {
        try {

            // The list must be Serializable at runtime for this cast to succeed.
            FastPersistenceDAO.saveObject(this.context, (Serializable) banners, "banner_cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<CRModel> getBanners() {
        List<CRModel> lists;
        try {
            lists = FastPersistenceDAO.getObjectList(this.context, "banner_cache", CRModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            lists = new ArrayList<>();
        }
        return lists;
    }


    /**
     * Duplicates, as judged by isEqual, are not added again, so each position is queued at most
     * once.
     */
    public void addVirtualCache(CRPositionModel posModel) {
        try {
            if (virtualCache != null) {
                boolean isExistInVirtualCache = false;
                for (CRPositionModel positionModel : virtualCache) {
                    if (positionModel.isEqual(posModel)) {
                        isExistInVirtualCache = true;
                    }
                }
                if (!isExistInVirtualCache) {
                    LogUtils.d(TAG, "虚拟库存,加入缓存 pageId:" + posModel.getPage_id() + "-->posid:" + posModel.getPos_id() + "-->ordinal:" + posModel.getOrdinal() + "缓存大小为:" + virtualCache.size());
                    virtualCache.add(posModel);
                } else {
                    LogUtils.d(TAG, "虚拟库存,无需加入缓存,已经存在 pageId:" + posModel.getPage_id() + "-->posid:" + posModel.getPos_id() + "-->ordinal:" + posModel.getOrdinal() + "缓存大小为:" + virtualCache.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the head without removing it; pollVirtualCache removes that same head, so callers
     * peek and then poll.
     */
    public CRPositionModel peekVirtualCache() {
        if (virtualCache != null && virtualCache.size() > 0) {
            return virtualCache.get(0);
        }
        return null;
    }


    public void pollVirtualCache() {
        if (virtualCache != null && virtualCache.size() > 0) {
            virtualCache.remove(0);
        }
    }


    public boolean saveAdList(List<CRPositionModel> adModels) {
        boolean retval = false;
        try {
            if (adModels == null) {
                adModels = new ArrayList<>();
            }
            // The defensive copy keeps later changes to the caller's list out of adList.
            adModels = new ArrayList<>(adModels);
            // adList is refilled in place, so other holders of the same list object see the new
            // contents.
            adList.clear();
            adList.addAll(adModels);
            // The save runs on an IO task and writes adList as it is when the task runs, so a true
            // result means the save was scheduled, not finished.
            ThreadUtil.runIoTask(context, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return FastPersistenceDAO.saveObject(context, (Serializable) adList, "ad_list_for_static_new");
                }

                @Override
                public void onFinish(Object result) {

                }
            });
            retval = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    public List<CRPositionModel> getAdList() {
        try {
            // An empty in-memory list triggers a fresh read on every call, and the field is
            // replaced by the loaded list.
            if (adList == null || adList.size() == 0) {
                adList = FastPersistenceDAO.getObjectList(context, "ad_list_for_static_new", CRPositionModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adList == null) adList = new ArrayList<>();
        return adList;
    }


    public void markCache(int pageId, int currentPosId) {

        try {
            // Existing marks for the page are dropped first, so repeated calls do not duplicate
            // entries. A currentPosId of 0 covers every position on the page.
            removeMarkedCache(pageId, currentPosId);
            List<CRPositionModel> markedPositions = buildMarkedPositions(pageId, currentPosId);
            markedCache.addAll(markedPositions);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 构建需要标记的广告
     *
     * @param pageId
     * @param currentPosId 0 代表需要全部标记，大于0代表只取对应的currentPosId
     * @return
     */
    public List<CRPositionModel> buildMarkedPositions(int pageId, int currentPosId) {
        List<CRPositionModel> markedPositions = new ArrayList<>();
        try {
            List<CRPositionModel> positionModelList = getAdList();
            for (CRPositionModel ad : positionModelList) {
                if (pageId == ad.getPage_id()) {
                    // The same page and position filter as removeMarkedCache, so a rebuild
                    // replaces exactly what was removed.
                    if (currentPosId==0||(currentPosId==ad.getPos_id())) {
                        int start = getOrdinalStartIndex(ad);
                        if (start > 0) {
                            CRPositionModel cachePositionModel = new CRPositionModel();
                            cachePositionModel.copy(ad);
                            int long_tail_intervals = 0;
                            // BLOCK_ITEM positions use the topic interval; all others use the
                            // global long-tail interval.
                            if (ad.getPos_id() != CR_ID.BLOCK_ITEM.value()) {//非BLOCK_ITEM广告位，用全局间隔配置
                                long_tail_intervals = getConfig().getLong_tail_intervals();
                            } else {//BLOCK_ITEM单独配置间隔
                                long_tail_intervals = getConfig().getTopic_long_tail_intervals();
                            }
                            if (long_tail_intervals > 0) {//add all ordinals after the start index
                                List<String> newToOrdinalList = cachePositionModel.getOrdinalToList();
                                // Appends ordinals at start+interval, start+2×interval and so on
                                // up to 120. For example, start 20 and interval 10 add 30, 40, …,
                                // 120, and start 25 and interval 50 add only 75. An interval of 0
                                // or less leaves the copy's ordinals unchanged.
                                for (int i = start + long_tail_intervals; i <= 120; i = i + long_tail_intervals) {
                                    newToOrdinalList.add("" + i);
                                }
                                cachePositionModel.setListToOrdinal(newToOrdinalList);
                            }
                            markedPositions.add(cachePositionModel);
                        } else {//代表没有长尾起始位置，则把原始Ad add到markedCache
                            CRPositionModel cachePositionModel = new CRPositionModel();
                            cachePositionModel.copy(ad);
                            markedPositions.add(cachePositionModel);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return markedPositions;
    }


    /**
     * 获取需要标记的长尾广告位开始值
     * 没有找到时返回 0
     *
     * @param model
     * @return
     */
    public int getOrdinalStartIndex(CRPositionModel model) {
        // Only two pairs are handled: the HOME page with the HOME position returns the first
        // ordinal of at least 20, and the BLOCK_HOME page with the BLOCK_ITEM position returns the
        // first ordinal of at least 10. Non-numeric entries are skipped. For example, "3,8,25,40"
        // on the home page gives 25. Every other case gives 0.
        int startIndex = 0;
        if (model.page_id == CR_ID.HOME.value() && model.getPos_id() == CR_ID.HOME.value()) {//首页
            String ordinalS = model.getOrdinal();
            if (!StringUtil.isEmpty(ordinalS)) {
                String[] ordinalArrays = ordinalS.split(",");
                for (int i = 0; i < ordinalArrays.length; i++) {
                    try {
                        int ordinalStart = Integer.parseInt(ordinalArrays[i]);
                        if (ordinalStart >= 20) {
                            return ordinalStart;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (model.page_id == CR_ID.BLOCK_HOME.value() && model.getPos_id() == CR_ID.BLOCK_ITEM.value()) {//专辑首页
            String ordinalS = model.getOrdinal();
            if (!StringUtil.isEmpty(ordinalS)) {
                String[] ordinalArrays = ordinalS.split(",");
                for (int i = 0; i < ordinalArrays.length; i++) {
                    try {
                        int ordinalStart = Integer.parseInt(ordinalArrays[i]);
                        if (ordinalStart >= 10) {
                            return ordinalStart;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return startIndex;
    }


    /**
     * 判断某一个广告位是否已经标记存在
     *
     * @return
     */
    public boolean isExistInMarkCache(CRPositionModel currentModel) {
        Iterator<CRPositionModel> iterator = markedCache.iterator();
        while (iterator.hasNext()) {
            CRPositionModel next = iterator.next();
            // Entries match on both page id and position id.
            if (next.getPage_id() == currentModel.getPage_id() && next.getPos_id() == currentModel.getPos_id()) {
                // An empty ordinal on currentModel counts as a hit on any matching entry;
                // otherwise the entry must contain that ordinal.
                if (!TextUtils.isEmpty(currentModel.getOrdinal()) && !next.containsOrdinal(currentModel.getOrdinal())) {//ordinal不为空且不在标记集合中，则继续查找
                    continue;
                } else {
                    try {
                        LogUtils.d("虚拟库存 isExistInMarkCache 当前ordinal:" + next.getOrdinal() + " 移除ordinal：" + currentModel.getOrdinal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 移除已标记的广告位信息
     *
     * @return
     */
    public boolean removeMarkedCache(int pageId, int currentPosId) {
        Iterator<CRPositionModel> iterator = markedCache.iterator();
        while (iterator.hasNext()) {
            CRPositionModel next = iterator.next();
            // Returns true even when nothing was removed.
            if (pageId == next.getPage_id()) {
                if (currentPosId==0||(currentPosId==next.getPos_id())){
                    iterator.remove();
                }
            }
        }
        return true;
    }


    /**
     * 移除标记的缓存，状态目前只有2种
     *
     * @param currentModel
     * @return
     */
    public boolean removeMarkedOrdinal(CRPositionModel currentModel) {
        try {
            Iterator<CRPositionModel> iterator = markedCache.iterator();
            while (iterator.hasNext()) {
                CRPositionModel next = iterator.next();
                // Only the first entry matching both ids is handled. Entries with ordinals lose
                // just the given ordinal, and entries without ordinals are removed whole. The
                // result is true on any id match, even if that ordinal was absent.
                if (next.getPage_id() == currentModel.getPage_id() && currentModel.getPos_id() == next.getPos_id()) {
                    if (!TextUtils.isEmpty(next.getOrdinal())) {//ordinal不为空，则找到指定的ordinal删除，
                        LogUtils.d( "--->虚拟库存 移除之前,ordinal是:"+next.getOrdinal()+"--> source is:"+currentModel.getOrdinal());
                        next.setListToOrdinal(removeOrdinalFrom(next.getOrdinalToList(), currentModel.getOrdinal()));
                        LogUtils.d( "--->虚拟库存  移除之后,ordinal是:"+next.getOrdinal());
                    } else {//ordinal为空，整条移除
                        iterator.remove();
                    }
                    return true;
                }
            }
            LogUtils.i("page_id:" + currentModel.getPage_id() + " pos_id:" + currentModel.getPos_id() + " 不在标记缓存内");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Removes only the first equal element and returns the same list instance; an exception is
     * logged and the list is returned as it stands.
     */
    private List removeOrdinalFrom(List<String> ordinalToList, String ordinal) {
        try {
            Iterator<String> iterator = ordinalToList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (StringUtils.isEqual(next, ordinal)) {
                    iterator.remove();
                    return ordinalToList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ordinalToList;
    }

    /**
     * Empty handler; closing an ad changes none of these caches.
     */
    public void onEventMainThread(CRCloseEvent event) {

    }

    /**
     * Flags read and written only through these accessors; this class never sets them itself.
     */
    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean updating;
    private boolean loaded;

}
