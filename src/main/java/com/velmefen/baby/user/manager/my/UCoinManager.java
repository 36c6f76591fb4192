/*
 * Handles data for the coin screens. It fetches the balance history, sign-in, coin count, task
 * list, newest activity, and detail or exchange records from the server. It also keeps local table
 * caches for products, tasks, details and exchange records. Each save deletes every row of its
 * type and inserts the new list, and the matching getter reads back at most 20 rows. Network
 * methods print HTTP, parse or I/O failures and return null. checkNewAction combines a fetch with
 * a SharedPreferences value to detect whether the newest activity changed since it was last seen.
 */
package com.velmefen.baby.user.manager.my;

import android.content.Context;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.user.data.ProductDO;
import com.velmefen.baby.user.data.UCoinDetailDO;
import com.velmefen.baby.user.data.UCoinDuihuanDO;
import com.velmefen.baby.user.data.UCoinSignInDO;
import com.velmefen.baby.user.data.UCoinTaskCacheDO;
import com.velmefen.baby.user.data.UCoinTaskDO;
import com.velmefen.baby.user.data.UsersCoinDO;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class UCoinManager extends BabyUserManager {

    private final String preferencesName;

    @Inject
    public UCoinManager() {
        preferencesName = "data_saver";
    }

    /**
     * 获取商品列表
     *
     * @return
     */
    public List<ProductDO> getLocalProducts() {
        // The limit caps the read at 20 rows, however many rows saveProducts inserted.
        return baseDAO.query(ProductDO.class, Selector.from(ProductDO.class).limit(20));
    }

    public int saveProducts(List<ProductDO> datas) {
        // Delete-then-insert replaces the cache wholesale. The returned int is whatever insertAll
        // reports.
        baseDAO.deleteAll(ProductDO.class);
        return baseDAO.insertAll(datas);
    }

    /**
     * 妈妈币详情
     *
     * @param httpHelper
     * @param mPage
     * @return
     */
    public HttpResult<UsersCoinDO> fetchUsersCoin(HttpHelper httpHelper, int mPage) {
        HttpResult<UsersCoinDO> result = null;
        Map<String, String> params = new HashMap<String, String>();
        // Page size is fixed at 20, and mPage selects which page, sent as a decimal string.
        params.put("size", "20");
        params.put("page", String.valueOf(mPage));
        try {
            result = requestWithParse(httpHelper, API.GET_USERS_COIN.getUrl(), API.GET_USERS_COIN
                    .getMethod(), new RequestParams(params), UsersCoinDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 签到接口
     *
     * @param httpHelper
     * @return
     */
    public HttpResult<UCoinSignInDO> fetchSignIn(HttpHelper httpHelper) {
        HttpResult<UCoinSignInDO> result = null;
        try {
            // No request parameters are sent, and the response is parsed into a single
            // UCoinSignInDO.
            result = requestWithParse(httpHelper, API.GET_SIGN_IN
                            .getUrl(),
                    API.GET_SIGN_IN.getMethod(), null, UCoinSignInDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用户当前妈妈币数量
     *
     * @param httpHelper
     * @return
     */
    public HttpResult fetchCoinCount(HttpHelper httpHelper) {
        HttpResult result = null;
        try {
            // The result is returned unparsed, so the caller reads the count out of the raw
            // payload.
            result = requestWithoutParse(httpHelper, API.GET_USER_COIN_COUNT
                            .getUrl(),
                    API.GET_USER_COIN_COUNT.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 任务列表
     *
     * @param httpHelper
     * @return
     */
    public HttpResult<UCoinTaskCacheDO> fetchCoinTaskList(HttpHelper httpHelper) {
        HttpResult<UCoinTaskCacheDO> result = null;
        try {
            // The response is parsed into one UCoinTaskCacheDO, unlike the detail and exchange
            // fetches below, which parse lists.
            result = requestWithParse(httpHelper, API.GET_COINTASK_LIST
                            .getUrl(),
                    API.GET_COINTASK_LIST.getMethod(), null, UCoinTaskCacheDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查最新一条活动
     *
     * @param httpHelper
     * @return
     */
    public HttpResult fetchNewProductTask(HttpHelper httpHelper) {
        HttpResult result = null;
        try {
            // Any other Throwable is also swallowed silently, so this method returns null instead
            // of throwing, whatever fails.
            result = requestWithoutParse(httpHelper, API.GET_CURRENCY_TASK_NEW_PRODUCT
                            .getUrl(),
                    API.GET_CURRENCY_TASK_NEW_PRODUCT.getMethod(), null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * 检查是否有新活动，有新活动则code：true
     *
     * @param actionId
     * @param httpHelper
     * @return code：true 有新活动大妈妈币
     */
    public boolean checkNewAction(HttpHelper httpHelper, long actionId) {
        boolean have = false;
        // A failed fetch gives null here, which reports no new activity and leaves the stored id
        // unchanged.
        HttpResult result = fetchNewProductTask(httpHelper);
        // Any non-null payload is parsed, whatever its success flag. If it is not a JSON object,
        // the JSONException path leaves have false.
        if (result != null && result.getResult() != null) {
            try {
                JSONObject json = new JSONObject(result.getResult().toString());
                // optString returns an empty string for a missing product_id. That equals the
                // stored default, so a missing id with nothing stored reports no new activity.
                String productId = json.optString("product_id");
                // Compares the last-seen id for this actionId with the server's id. With 12 stored
                // and 15 from the server, it saves 15 and returns true. A repeat call then returns
                // false because 15 was already saved.
                if (!getNewActionId(actionId).equals(productId)) {
                    saveNewActionId(actionId, productId);
                    have = true;
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return have;
    }

    /**
     * 获取已查看的最新活动ID
     *
     * @param id
     * @return
     */
    public String getNewActionId(long id) {
        // Each actionId gets its own key in the data_saver preferences, so different ids track
        // their last-seen activity independently. The default value is an empty string.
        return BabyApplication.getContext().getSharedPreferences("data_saver", Context.MODE_PRIVATE).getString("APP_V3.3_UCOIN_NEW_ACTION_ID_" + id, "");
    }

    /**
     * 保存新活动id
     *
     * @param id
     * @param productId
     */
    public void saveNewActionId(long id, String productId) {
        // commit writes synchronously, so the value is persisted before checkNewAction returns
        // true. Its boolean result is ignored.
        BabyApplication.getContext().getSharedPreferences("data_saver", Context.MODE_PRIVATE).edit().putString("APP_V3.3_UCOIN_NEW_ACTION_ID_" + id, productId).commit();
    }


    /**
     * 以下为妈妈币各页缓存数据
     */

    //======================  缓存  ==========================================
    public List<UCoinTaskDO> getLocalCoinTasks() {
        // Uses the same 20-row cap as the other local reads.
        return baseDAO.query(UCoinTaskDO.class, Selector.from(UCoinTaskDO.class).limit(20));
    }

    public int saveCoinTasks(List<UCoinTaskDO> datas) {
        baseDAO.deleteAll(UCoinTaskDO.class);
        return baseDAO.insertAll(datas);
    }

    public HttpResult<List<UCoinDetailDO>> fetchCoinDetails(HttpHelper httpHelper, int type) {
        HttpResult<List<UCoinDetailDO>> result = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // type is fixed at 1 here, and the method's type argument is sent as page.
            // fetchExchangeRecords hits the same endpoint with type 2.
            params.put("type", String.valueOf(1));
            params.put("page", String.valueOf(type));
            result = requestListWithParse(httpHelper, API.GET_COIN_DETAIL_LIST.getUrl(), API.GET_COIN_DETAIL_LIST
                    .getMethod(), new RequestParams(params), UCoinDetailDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<UCoinDetailDO> getLocalCoinDetails() {
        return baseDAO.query(UCoinDetailDO.class, Selector.from(UCoinDetailDO.class).limit(20));
    }

    public int saveCoinDetails(List<UCoinDetailDO> datas) {
        baseDAO.deleteAll(UCoinDetailDO.class);
        return baseDAO.insertAll(datas);
    }

    //=====================获取兑换记录==========================

    public HttpResult<List<UCoinDuihuanDO>> fetchExchangeRecords(HttpHelper httpHelper, int type) {
        HttpResult<List<UCoinDuihuanDO>> result = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Uses the same endpoint as fetchCoinDetails but with type 2, and the rows are parsed
            // as UCoinDuihuanDO. The type argument again becomes page.
            params.put("type", String.valueOf(2));
            params.put("page", String.valueOf(type));
            result = requestListWithParse(httpHelper, API.GET_COIN_DETAIL_LIST.getUrl(), API.GET_COIN_DETAIL_LIST
                    .getMethod(), new RequestParams(params), UCoinDuihuanDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<UCoinDuihuanDO> getLocalExchangeRecords() {
        return baseDAO.query(UCoinDuihuanDO.class, Selector.from(UCoinDuihuanDO.class).limit(20));
    }

    public int saveExchangeRecords(List<UCoinDuihuanDO> datas) {
        baseDAO.deleteAll(UCoinDuihuanDO.class);
        return baseDAO.insertAll(datas);
    }


}
