/*
 * Fetches the circle category summaries for the current user and keeps a copy on disk.
 * fetchCategories parses the server's JSON array into models and saves them to a per-user cache
 * file. It falls back to that file when offline or when the request fails. The file name is a
 * fixed prefix plus the user id from BeanManager, so each user's categories are stored separately.
 * fetchCategories returns its list rather than storing it in the public categories field, which
 * isEmpty checks.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.CirclecategorySummaryModel;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleCategoryController {
    public List<CirclecategorySummaryModel> categories = new ArrayList<CirclecategorySummaryModel>();
    private static CircleCategoryController instance = null;
    private Context context;
    private static final String cacheFileName = "circle_category_file";

    /**
     * The first context passed in is kept; later callers' contexts are not used.
     */
    static public CircleCategoryController getInstance(Context mContext) {
        if (instance == null) {
            instance = new CircleCategoryController(mContext);
        }
        return instance;
    }

    /**
     * Treats a null list the same as an empty one.
     */
    public boolean isEmpty() {
        if (categories == null || categories.size() == 0) {
            return true;
        } else return false;
    }

    public List<CirclecategorySummaryModel> fetchCategories() {
        List<CirclecategorySummaryModel> data = new ArrayList<CirclecategorySummaryModel>();
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getCircleCategories(context);
                if (result.isSuccess()) {
                    String contents = result.content;
                    // A null body returns an empty list and leaves the cache as it was; an empty
                    // string instead makes the JSONArray constructor throw, so the result becomes
                    // null.
                    if (contents != null) {
                        JSONArray jsonArray = new JSONArray(contents);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CirclecategorySummaryModel circle = new CirclecategorySummaryModel(
                                    jsonObject);
                            data.add(circle);
                        }
                        // Saving happens only after every element has parsed, so a parse error
                        // never overwrites the previous cache.
                        saveToCache(data);
                    }
                } else {
                    data = loadCategoriesFromCache();
                }
            } else {
                data = loadCategoriesFromCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null is returned only after an exception; the offline and failed-request paths
            // return whatever the cache read gives.
            data = null;
        }
        return data;
    }

    /**
     * Returns the object read from the user's cache file as is, and a new empty list only when
     * reading or the cast throws.
     */
    public List<CirclecategorySummaryModel> loadCategoriesFromCache() {
        List<CirclecategorySummaryModel> data = new ArrayList<CirclecategorySummaryModel>();
        try {
            data = (List<CirclecategorySummaryModel>) FileUtil.readObject(context,
                    cacheFileName + BeanManager.getInstance().getUserId(context));

        } catch (Exception e) {
            e.printStackTrace();
            data = new ArrayList<CirclecategorySummaryModel>();
        }
        return data;
    }

    public CircleCategoryController(Context context) {
        super();
        this.context = context;
    }

    /**
     * Errors are printed and ignored, so a failed save does not change the list fetchCategories
     * returns.
     */
    private void saveToCache(List<CirclecategorySummaryModel> list) {
        try {
            FileUtil.saveObject(context,
                    list, cacheFileName + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
