/*
 * Fetches one page of friend search results and turns each JSON object in the response array into
 * a SearchFriendModel. searchFriends returns an empty list when the network is unavailable, the
 * request fails or the response is null. An exception such as malformed JSON is printed, and the
 * list holds whatever was parsed before it.
 */
package com.velmefen.seeyou.search;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;
import com.velmefen.seeyou.util.SearchHttpHelper;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendController {

    /**
     * 搜索朋友
     */
    List<SearchFriendModel> searchFriends(Context context, String searchKey, int start, int rows) {
        List<SearchFriendModel> objects = new ArrayList<SearchFriendModel>();
        try {
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                return objects;
            }

            // start and rows go unchanged to searchPage; this method does no paging of its own.
            HttpResult result = new SearchHttpHelper().searchPage(context, searchKey, start, rows);
            if (result.isSuccess()) {
                if (result.response != null) {
                    JSONArray jsonArray = new JSONArray(result.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        objects.add(new SearchFriendModel(jsonObject));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objects;
    }

}
