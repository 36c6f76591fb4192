/*
 * Makes the feeds page's server calls and stores its local state. Each request method builds a
 * string map from the baby sn, date and baby id plus its own fields, sends it through the
 * inherited requestObject to an API endpoint, and returns the HttpResult, or null after a parse,
 * I/O or HTTP exception. Counter read ids are kept in FileStoreProxy under keys built from the
 * baby, the feeds sn and the counter type. Whole responses are cached as JSON rows through the
 * inherited baseDAO.
 */
package com.velmefen.baby.feeds.manager;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.BabyAgeDO;
import com.velmefen.baby.common.data.ResponseV2DO;
import com.velmefen.baby.common.manager.BabyManager;
import com.velmefen.baby.feeds.data.BabyFeedsCacheDO;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * feeds页面请求
 */
public class BabyFeedsInfoManager extends BabyManager {
    /**
     * These type codes are appended to the FileStoreProxy key, so changing either value leaves
     * read ids saved under the old value unreachable.
     */
    public static final int TYPE_FIRST = 10;//类型 第一个计数器
    public static final int TYPE_SECOND = 11;//类型 第二个计数器
    /**
     * Prefix shared by both counters' keys; the baby id, feeds sn and type are appended to it.
     */
    private final String readIdKey = "key_baby_feeds_read_id_info";

    @Inject
    public BabyFeedsInfoManager() {
        super();
    }

    /**
     * 获取计数器2 readId
     *
     * @param babyId:bid
     * @param feeds_sn:feedssn版ID
     */
    public String getSecondReadId(long babyId, String feeds_sn) {
        return getReadIdByType(babyId, feeds_sn, TYPE_SECOND);
    }

    /**
     * 保存计数器2 readId
     *
     * @param readId:服务器下发的read_id
     * @param feeds_sn: feedssn版ID
     */
    public void saveSecondReadId(String readId, long babyId, String feeds_sn) {
        saveReadIdByType(readId, babyId, feeds_sn, TYPE_SECOND);
    }

    /**
     * 获取计数器1 readId
     *
     * @param babyId:bid
     * @param feeds_sn:feedssn版ID
     */
    public String getFirstReadId(long babyId, String feeds_sn) {
        return getReadIdByType(babyId, feeds_sn, TYPE_FIRST);
    }

    /**
     * 保存计数器1 readId
     *
     * @param readId:服务器下发的read_id
     * @param feeds_sn: feedssn版ID
     */
    public void saveFirstReadId(String readId, long babyId, String feeds_sn) {
        saveReadIdByType(readId, babyId, feeds_sn, TYPE_FIRST);
    }

    /**
     * 获取计数器readId
     */
    private String getReadIdByType(long babyId, String feeds_sn, int type) {
        // For example, babyId 5, sn "abc" and TYPE_FIRST give "key_baby_feeds_read_id_info5abc10",
        // while a null sn gives "key_baby_feeds_read_id_info510"; the parts are joined with no
        // separator.
        String readkey = readIdKey + babyId + (StringUtil.isNull(feeds_sn) ? "" : feeds_sn) + type;
        // Returns an empty string when nothing has been saved under the key.
        String readId = FileStoreProxy.getValue(readkey, "");
        return readId;
    }

    /**
     * 保存计数器readId
     */
    private void saveReadIdByType(String readId, long babyId, String feeds_sn, int type) {
        // Must build the key exactly as getReadIdByType does; any difference means saved ids are
        // never found again.
        String readkey = readIdKey + babyId + (StringUtil.isNull(feeds_sn) ? "" : feeds_sn) + type;
        FileStoreProxy.setValue(readkey, readId);
    }

    /**
     * 首页数据
     */
    public HttpResult<ResponseV2DO> requestHomePage(HttpHelper httpHelper, String baby_sn, int baby_id, long date, BabyAgeDO age) {
        HashMap<String, String> params = new HashMap<String, String>();
        // baby_sn is left out when StringUtil.isNull flags it, while date and baby_id are always
        // sent.
        if (!StringUtil.isNull(baby_sn)) {
            params.put("baby_sn", baby_sn);
        }
        params.put("date", String.valueOf(date));
        params.put("baby_id", String.valueOf(baby_id));
        // Year, month and day are sent only when an age is given.
        if (age != null) {
            params.put("year", String.valueOf(age.getYear()));
            params.put("month", String.valueOf(age.getMonth()));
            params.put("day", String.valueOf(age.getDay()));
        }
        // Stays null if requestObject throws one of the three caught exceptions, so callers must
        // check for null; other exceptions are not caught here.
        HttpResult<ResponseV2DO> objResult = null;
        try {
            objResult = requestObject(httpHelper,
                    API.FEEDS_HOMEPAGE.getUrl(), API.FEEDS_HOMEPAGE.getMethod(),
                    new RequestParams(params), ResponseV2DO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return objResult;
    }

    /**
     * 热门-精华列表
     */
    public HttpResult<ResponseV2DO> requestFirstPage(HttpHelper httpHelper, String baby_sn, int baby_id, long date) {
        // The first page is page 1 and carries no essence ids.
        return requestEssence(httpHelper, baby_sn, baby_id, date, 1,false,null,null,null);
    }
    /**
     * 热门-精华列表
     */
    public HttpResult<ResponseV2DO> requestEssenceWithIds(HttpHelper httpHelper, String baby_sn, int baby_id, long date, int page_id, String tips2Id, String foodId, String topicId) {
        return requestEssence(httpHelper, baby_sn, baby_id, date, page_id,true,tips2Id,foodId,topicId);
    }
    /**
     * requestFirstPage and requestEssenceWithIds both call this; withIds decides whether the three
     * essence ids are added.
     */
    public HttpResult<ResponseV2DO> requestEssence(HttpHelper httpHelper, String baby_sn, int baby_id, long date, int page_id, boolean withIds, String tips2Id, String foodId, String topicId) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!StringUtil.isNull(baby_sn)) {
            params.put("baby_sn", baby_sn);
        }
        params.put("date", String.valueOf(date));
        params.put("baby_id", String.valueOf(baby_id));
        params.put("page_id", String.valueOf(page_id));
        if(withIds){
            // String.valueOf turns a null id into the text "null", so a missing id is sent as that
            // word rather than left out.
            params.put("tips2_id", String.valueOf(tips2Id));
            params.put("food_id", String.valueOf(foodId));
            params.put("topic_id", String.valueOf(topicId));
        }
        HttpResult<ResponseV2DO> objResult = null;
        try {
            objResult = requestObject(httpHelper,
                    API.FEEDS_HOMEPAGE_ESSENCE.getUrl(), API.FEEDS_HOMEPAGE_ESSENCE.getMethod(),
                    new RequestParams(params), ResponseV2DO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return objResult;
    }

    /*任务完成*/
    public HttpResult<ResponseV2DO> requestTaskFinish(HttpHelper httpHelper, String baby_sn, int baby_id, long date, int id) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (!StringUtil.isNull(baby_sn)) {
            params.put("baby_sn", baby_sn);
        }
        params.put("date", String.valueOf(date));
        params.put("baby_id", String.valueOf(baby_id));
        // Besides the common fields, only the task id is sent; the endpoint comes from
        // API.FEEDS_TASK_FINISH.
        params.put("id", String.valueOf(id));
        HttpResult<ResponseV2DO> objResult = null;
        try {
            objResult = requestObject(httpHelper,
                    API.FEEDS_TASK_FINISH.getUrl(), API.FEEDS_TASK_FINISH.getMethod(),
                    new RequestParams(params), ResponseV2DO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return objResult;
    }

    /*获取缓存*/
    public BabyFeedsCacheDO getCache(long userId, String baby_sn, long taken_date) {
        // A null or empty sn becomes "", the same value saveCache stores, so a lookup can match
        // rows it wrote.
        if (StringUtil.isNull(baby_sn)) baby_sn = "";
        // The filter covers all three @MultiUnique columns, so at most one row can match.
        BabyFeedsCacheDO data = baseDAO.findFirst(BabyFeedsCacheDO.class, Selector.from(BabyFeedsCacheDO.class).where("userId", "=", Long.valueOf(userId)).
                and("baby_sn", "=", baby_sn).and("taken_date", "=", Long.valueOf(taken_date)));
        return data;
    }

    /*保存缓存*/
    public void saveCache(long userId, String baby_sn, long taken_date, String cacheInfo) {
        if (StringUtil.isNull(baby_sn)) baby_sn = "";
        if (StringUtil.isNull(cacheInfo)) cacheInfo = "";
        BabyFeedsCacheDO cacheDO = new BabyFeedsCacheDO();
        cacheDO.setBaby_sn(baby_sn);
        cacheDO.setTaken_date(taken_date);
        cacheDO.setUserId(userId);
        cacheDO.setInfo(cacheInfo);
        // Plain insert with no lookup first; a second save for the same user, sn and date runs
        // into the @MultiUnique key, and baseDAO decides the outcome.
        baseDAO.insert(cacheDO);
    }

}
