/*
 * Keeps a most-recent-first list of community search keywords in shared preferences, stored as one
 * string joined by a separator, and runs friend searches as community tasks. saveHistory rewrites
 * the stored string with the new keyword first, getHistory splits it and returns at most ten
 * entries, and clearHistory removes the key. searchFriends fetches a page over HTTP, parses the
 * JSON array into models and posts them on the default EventBus.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseController;
import com.velmefen.seeyou.ui.activity.community.event.SearchFriendResultEvent;
import com.velmefen.seeyou.ui.activity.community.manager.SearchHttpManager;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchController extends CommunityBaseController {

    private static final String PREFS_NAME = "search_community";
    private static final String KEY_HISTORY = "history";
    /**
     * Joins the keywords in the single stored string; getHistory splits on the same value.
     */
    private static final String HISTORY_SEPARATOR = "--imspider--";
    private static final int MAX_HISTORY_SIZE = 10;

    /**
     * Created from the saved application context when the singleton is built, and used only by
     * searchFriends.
     */
    SearchHttpManager httpManager = new SearchHttpManager(BeanManager.getUtilSaver().getContext());

    private static SearchController instance;

    public static SearchController getInstance() {

        if (instance == null) {
            synchronized (SearchController.class) {
                if (instance == null) {
                    instance = new SearchController();
                }
            }
        }
        return instance;
    }

    private SearchController() {
    }

    public String[] getHistory(Context context) {
        // Stays null when no history is stored or reading throws. Otherwise it receives a copy of
        // at most MAX_HISTORY_SIZE entries.
        String[] resultHistories = null;
        try {
            String wholeHistoryStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HISTORY, null);
            String[] histories = null;
            if (wholeHistoryStr != null) {
                histories = wholeHistoryStr.split(HISTORY_SEPARATOR);
            }

            if (histories != null) {
                // Only the first ten, which are the newest, are copied. For example, twelve stored
                // entries return the first ten in order.
                if (histories.length > MAX_HISTORY_SIZE) {
                    resultHistories = new String[MAX_HISTORY_SIZE];
                    for (int i = 0; i < MAX_HISTORY_SIZE; i++) {
                        resultHistories[i] = histories[i];
                    }
                } else {
                    resultHistories = new String[histories.length];
                    for (int i = 0; i < histories.length; i++) {
                        resultHistories[i] = histories[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultHistories;
    }

    public void clearHistory(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_HISTORY).commit();
    }

    public String saveHistory(Context context, String newHistory) {
        // 保存时，最新的搜索记录放在第一位
        String oldHistory = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HISTORY, null);
        // With no prior history, or an empty stored string, the new keyword is written alone.
        if (oldHistory != null && !oldHistory.equals("")) {
            // When several keywords are stored, an existing copy of the new keyword is removed
            // before it is inserted at the front, so it appears only once. The list is not trimmed
            // here, only when it is read.
            if (oldHistory.contains(HISTORY_SEPARATOR)) {
                String[] histories = oldHistory.split(HISTORY_SEPARATOR);
                StringBuilder sb = new StringBuilder();
                List<String> hisList = new LinkedList<String>(Arrays.asList(histories));
                int idx = hisList.indexOf(newHistory);
                if (idx != -1) {
                    hisList.remove(hisList.indexOf(newHistory));
                }
                hisList.add(0, newHistory);
                // Joins the list with the separator between entries and none after the last; for
                // example, [b, a] becomes b, separator, a.
                for (int i = 0; i < hisList.size(); i++) {
                    if (i < hisList.size() - 1) {
                        sb.append(hisList.get(i) + HISTORY_SEPARATOR);
                    } else {
                        sb.append(hisList.get(i));
                    }
                }
                newHistory = sb.toString();
            } else if (!newHistory.equals(oldHistory)) {
                newHistory = newHistory + HISTORY_SEPARATOR + oldHistory;
            }
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HISTORY, newHistory).commit();
        // Returns the whole joined string as written, not only the keyword.
        return newHistory;
    }

    /**
     * 搜索好友列表
     *
     * @param nextPage 是否是下一页
     */
    public void searchFriends(final Context context, final String keyword, final int page, final int pageSize, final boolean nextPage) {
        // Submitted through runCommunityTask, so no dialog is shown while the search runs.
        runCommunityTask("get-search-friend-result", new HttpRunnable() {
            @Override
            public void run() {
                List<SearchFriendModel> resultModels = new ArrayList<SearchFriendModel>();
                try {
                    // Without a network, or on a failed or empty response, the task still posts an
                    // event with an empty list. Subscribers therefore get a reply unless an
                    // exception is thrown, in which case nothing is posted.
                    if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                        HttpResult httpResult = httpManager.searchFriends(getHttpHelper(), keyword, page, pageSize);
                        if (httpResult.isSuccess()) {
                            String result = httpResult.getResult().toString();
                            if (!StringUtils.isEmpty(result)) {
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    resultModels.add(new SearchFriendModel(jsonObject));
                                }
                            }
                        }
                    }
                    // nextPage is carried unchanged in the event alongside the results.
                    EventBus.getDefault().post(new SearchFriendResultEvent(resultModels, nextPage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
