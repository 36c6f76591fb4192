/*
 * Fetches can-eat food categories, search results and details over HTTP, and caches categories and
 * per-category lists in the local database. Each network method builds a parameter map and calls
 * the inherited request helper with an API entry. If the call throws HttpException, ParseException
 * or IOException, the method prints the stack trace and returns null. Local methods read or
 * replace rows through the inherited baseDAO. saveCategories wipes the whole category table first,
 * while replaceCanEatList clears only the rows of one category_id before inserting.
 */
package com.velmefen.baby.found.found.manager;

import android.text.TextUtils;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.velmefen.baby.found.found.data.CanEatDetailDO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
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

/**
 * 类描述：可以吃
 */
public class CanEatManager extends BabyFoundManager {

    @Inject
    public CanEatManager() {
    }

    /**
     * Requests up to 100 categories in one call. The result is null when the request throws, so
     * callers must check for null.
     */
    public HttpResult<List<CanEatCategoryDo>> fetchCategories(HttpHelper httpHelpr) {
        Map<String, String> map = new HashMap<>();
        map.put("size", "100");
        API api = API.CAN_EAT;
        HttpResult result = null;
        try {
            result = requestObjectList(httpHelpr, api.getUrl(), api.getMethod(), new RequestParams(map), CanEatCategoryDo.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<CanEatCategoryDo> loadCategories() {
        return baseDAO.query(CanEatCategoryDo.class, Selector.from(CanEatCategoryDo.class));
    }

    /**
     * Clears every stored category before inserting, so the table holds only the latest list. The
     * returned count is whatever insertAll reports.
     */
    public int saveCategories(List<CanEatCategoryDo> list) {
        baseDAO.deleteAll(CanEatCategoryDo.class);
        return baseDAO.insertAll(list);
    }

    /**
     * Pages by start with a fixed size of 20, so the following page uses start + 20. Results are
     * parsed as CanEatCategoryListDo.
     */
    public HttpResult searchCanEat(HttpHelper httpHelpr, int start, int categoryId, String title) {
        Map map = new HashMap();
        // A null or empty title is sent as "0" rather than being left out.
        if (TextUtils.isEmpty(title)) {
            map.put("title", "0");
        } else {
            map.put("title", title);
        }
        map.put("start", start + "");
        map.put("size", "20");
        // -1 means no category filter and is sent as "0". For example, categoryId 5 sends "5" and
        // -1 sends "0".
        if (categoryId != -1) {
            map.put("category_id", categoryId + "");
        } else {
            map.put("category_id", "0");
        }
        map.put("crowd", "0");
        map.put("matters", "0");
        map.put("app_id", "05");
        HttpResult result = null;
        try {
            result = requestObjectList(httpHelpr, API.CAN_EAT_SEARCH.getUrl(), API.CAN_EAT_SEARCH.getMethod(), new RequestParams(map), CanEatCategoryListDo.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult fetchCanEatDetail(HttpHelper mHttpHelper, int id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        HttpResult result = null;
        try {
            result = requestObject(mHttpHelper, API.CAN_EAT_DETAIL.getUrl(), API.CAN_EAT_DETAIL.getMethod(), new RequestParams(map), CanEatDetailDO.class);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the cached rows for one category, as written by replaceCanEatList.
     */
    public List<CanEatCategoryListDo> loadCanEatList(int categoryId) {
        return baseDAO.query(CanEatCategoryListDo.class, Selector.from(CanEatCategoryListDo.class).where("category_id", "=", categoryId));
    }

    /**
     * Deletes only the rows of this categoryId before inserting, so the cached lists of other
     * categories survive. The inserted items are not checked against categoryId.
     */
    public int replaceCanEatList(List<CanEatCategoryListDo> list, int categoryId) {
        baseDAO.delete(CanEatCategoryListDo.class, WhereBuilder.where("category_id", "=", categoryId));
        return baseDAO.insertAll(list);
    }
}
