/*
 * Loads coin data from the network or from the local cache on background tasks and delivers every
 * outcome as an EventBus event rather than a return value. The product, task, detail and exchange
 * lists each have a network loader and a cache reader. Network results that arrive are written
 * back to the cache through UCoinManager. Products and tasks fall back from one source to the
 * other automatically. Detail and exchange lists only post null on failure, so subscribers choose
 * whether to call the cache reader. Paged events echo the requested page so subscribers can tell
 * responses apart.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.user.data.ProductDO;
import com.velmefen.baby.user.data.UCoinDetailDO;
import com.velmefen.baby.user.data.UCoinDuihuanDO;
import com.velmefen.baby.user.data.UCoinSignInDO;
import com.velmefen.baby.user.data.UCoinTaskCacheDO;
import com.velmefen.baby.user.data.UCoinTaskDO;
import com.velmefen.baby.user.data.UsersCoinDO;
import com.velmefen.baby.user.manager.my.UCoinManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import javax.inject.Inject;

/**
 * Just controller
 */
public class UCoinController extends BabyUserAvatarController {
    
    /**
     * The type values tell a GetListEvent's payloads apart: TYPE_USER_COIN sets userCoin and
     * leaves productList null, while TYPE_PRODUCTS sets productList and leaves userCoin null.
     */
    public static final int TYPE_PRODUCTS = 111;
    public static final int TYPE_USER_COIN = 222;
    public static final int TYPE_OTHER = 333;

    @Inject
    UCoinManager uCoinManager;

    @Inject
    public UCoinController() {

    }

    @Override
    public String getToken() {
        // Returns the token held by the inherited accountManager.
        return accountManager.getToken();
    }

    public void loadProductList(final int page) {
        submitTask("get-product-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = uCoinManager.fetchUsersCoin(getHttpHelper(), page);
                UsersCoinDO uCoinProductItemDO = (UsersCoinDO) result.getResult();
                // A non-null payload is treated as success: its products replace the cache before
                // the event is posted.
                if (uCoinProductItemDO != null) {
                    uCoinManager.saveProducts(uCoinProductItemDO.product);
                    EventBus.getDefault().post(new GetListEvent(TYPE_USER_COIN, uCoinProductItemDO, null));
                } else {
                    // Posts whatever the local cache holds, even when it is empty or null, so a
                    // subscriber always gets a GetListEvent.
                    EventBus.getDefault().post(new GetListEvent(TYPE_PRODUCTS, null, uCoinManager.getLocalProducts()));
                }
            }
        });
    }


    /**
     * Read type first to know which of userCoin or productList is filled.
     */
    public static class GetListEvent {

        public int type;
        public UsersCoinDO userCoin;
        public List<ProductDO> productList;

        public GetListEvent(int type, UsersCoinDO userCoin, List<ProductDO> productList) {
            this.type = type;
            this.userCoin = userCoin;
            this.productList = productList;
        }
    }

    public static class GetUserCoinCountEvent {

        public int count;

        public GetUserCoinCountEvent(int count) {
            this.count = count;
        }
    }

    public void loadUserCoinCount() {
        submitTask("get-user-coin-count", new HttpRunnable() {
            @Override
            public void run() {
                // Starts at 0, so a null result or a JSON parse error still produces an event with
                // count 0.
                int count = 0;
                HttpResult result = uCoinManager.fetchCoinCount(getHttpHelper());
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResult().toString());
                        // optInt also yields 0 when "total_currency" is absent, so a missing field
                        // cannot be told apart from a zero balance.
                        count = jsonObject.optInt("total_currency");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new GetUserCoinCountEvent(count));
            }
        });
    }

    public static class UcoinNewEvent {

        public boolean isNew;

        public UcoinNewEvent(boolean isNew) {
            this.isNew = isNew;
        }
    }


    public static class GetUCoinSignInInfoEvent {

        public HttpResult<UCoinSignInDO> result;

        public GetUCoinSignInInfoEvent(HttpResult<UCoinSignInDO> result) {
            this.result = result;
        }
    }

    public void loadUCoinSignInInfo() {
        submitTask("get-ucoin-sign-in-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<UCoinSignInDO> result = uCoinManager.fetchSignIn(getHttpHelper());
                // The result is posted unchecked and may be null or a failure, so subscribers must
                // test it.
                EventBus.getDefault().post(new GetUCoinSignInInfoEvent(result));
            }
        });
    }

    /**
     * Cache-first: a non-empty local product list is posted directly. Otherwise a network load of
     * page 1 is started as a separate task. That load falls back to the cache rather than calling
     * back here, so the chain cannot loop.
     */
    public void queryListFromDatabase() {

        submitTask("query-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<ProductDO> productList = uCoinManager.getLocalProducts();
                if (productList != null && productList.size() != 0) {
                    EventBus.getDefault().post(new GetListEvent(TYPE_PRODUCTS, null, productList));
                } else {
                    loadProductList(1);
                }
            }
        });
    }

    // *************************领柚币*******************************

    public static class getUcoinTasksEvent {
        public UCoinTaskCacheDO taskCache;

        public getUcoinTasksEvent(UCoinTaskCacheDO taskCache) {
            this.taskCache = taskCache;
        }
    }

    public void loadCoinTaskList() {
        submitTask("get-coinTask-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<UCoinTaskCacheDO> result = uCoinManager.fetchCoinTaskList(getHttpHelper());
                UCoinTaskCacheDO coinTaskDOList = null;
                // A failed or null result leaves the list null, which sends control to the cache
                // fallback below.
                if (result != null && result.isSuccess()) {
                    coinTaskDOList = result.getResult();
                }
                // Exactly one getUcoinTasksEvent results, either here or from
                // queryTaskListFromDatabase.
                if (coinTaskDOList != null && coinTaskDOList.getUCoinTasks() != null ) {
                    uCoinManager.saveCoinTasks(coinTaskDOList.getUCoinTasks());
                    EventBus.getDefault().post(new getUcoinTasksEvent(coinTaskDOList));
                } else {
                    queryTaskListFromDatabase();
                }
            }
        });
    }

    public void queryTaskListFromDatabase() {
        submitTask("query-tasklist-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinTaskDO> mUCoinTasks = uCoinManager.getLocalCoinTasks();
                // The cache result is wrapped even when it is empty or null, so subscribers always
                // receive a taskCache object, though its task list may be empty.
                UCoinTaskCacheDO cacheDO = new UCoinTaskCacheDO();
                cacheDO.setUCoinTaskDOList(mUCoinTasks);
                EventBus.getDefault().post(new getUcoinTasksEvent(cacheDO));
            }
        });
    }

    // *************************柚币记录*******************************

    public static class getCoinDetailListEvent {
        public List<UCoinDetailDO> list;
        public int page;

        public getCoinDetailListEvent(List<UCoinDetailDO> list, int page) {
            this.list = list;
            this.page = page;
        }
    }

    public void loadCoinDetailList(final int page) {
        submitTask("get-coin_detail-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<List<UCoinDetailDO>> result = uCoinManager.fetchCoinDetails(getHttpHelper(), page);
                List<UCoinDetailDO> list = null;
                if (result != null && result.isSuccess()) {
                    list = result.getResult();
                }

                // The event is posted before the cache write, so a subscriber that reads the cache
                // right away may not see this page yet. A null list means the request failed.
                EventBus.getDefault().post(new getCoinDetailListEvent(list, page));
                // 处理缓存
                if (list != null) {
                    uCoinManager.saveCoinDetails(list);
                }
            }
        });
    }

    /**
     * page is only echoed in the event; getLocalCoinDetails takes no page, so each call returns
     * the whole cached list.
     */
    public void queryCoinDetailListFromDatabase(final int page) {
        submitTask("query-coin_detail-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinDetailDO> mLocalCoinDetails = uCoinManager.getLocalCoinDetails();
                EventBus.getDefault().post(new getCoinDetailListEvent(mLocalCoinDetails, page));
            }
        });
    }

    // *************************柚币兑换*******************************

    public static class getCoinDuiHuanListEvent{
        public List<UCoinDuihuanDO> list;
        public int page;

        public getCoinDuiHuanListEvent(List<UCoinDuihuanDO> list, int page) {
            this.list = list;
            this.page = page;
        }
    }

    public void loadCoinDuihuanList(final int page) {
        submitTask("get-coin-duihuan-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<List<UCoinDuihuanDO>> result = uCoinManager.fetchExchangeRecords(getHttpHelper(), page);
                List<UCoinDuihuanDO> list = null;
                if (result != null && result.isSuccess()) {
                    list = result.getResult();
                }

                // As with coin details, a null list signals failure and the cache is written only
                // after posting.
                EventBus.getDefault().post(new getCoinDuiHuanListEvent(list, page));
                // 处理缓存
                if (list != null) {
                    uCoinManager.saveExchangeRecords(list);
                }
            }
        });
    }

    /**
     * The page argument does not filter the cache and is carried only so subscribers can match the
     * response to a request.
     */
    public void queryCoinDuihuanListFromDatabase(final int page) {
        submitTask("query-coin-duihua-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinDuihuanDO> mUCoinDuihuanDOList = uCoinManager.getLocalExchangeRecords();
                EventBus.getDefault().post(new getCoinDuiHuanListEvent(mUCoinDuihuanDOList, page));
            }
        });
    }

}
