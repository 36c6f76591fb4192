/*
 * Keeps the search-in-circle home data: a serialized SearchCircleHomeModel cached through FileUtil
 * under one key, plus Pref values (store date, mode, baby birthday, yuchanqi, user id) that
 * isCacheValid compares with the current BeanManager state to decide whether that cache can be
 * reused. The network methods fetch the home, instant and result models through
 * CommunityHttpHelper and return null when offline, on a failed or empty response, or on any
 * exception. getBodyList and findTypeOneBody pick one item of the home model from the mode type
 * and today's pregnancy or baby stage. findTypeOneBody records the matched position in a static
 * index, and saveBodyLists later reuses it to write the selected keys and ids back into the cached
 * model, so findTypeOneBody must run first. reportSearch and reportClick build JSON payloads and
 * hand them to sendStatistics.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.velmefen.seeyou.ui.activity.community.search.util.DataHelper;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.Pref;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCircleController {

    /**
     * Name of the FileUtil object file that holds the cached home model; loadHomeModel and
     * saveHomeModel both read and write this one entry.
     */
    private static final String CACHE_KEY = "search_circle_home";
    /**
     * Lazily created shared controller; it keeps the context of the caller that created it, even
     * though the public constructor can still make other instances.
     */
    private static SearchCircleController instance;
    private Context context;
    /**
     * Position, within the chosen item's body list, of the first type-1 entry; findTypeOneBody
     * sets it and saveBodyLists reads it. It is static, so every instance shares it; it starts at
     * 0 and keeps its last value whenever findTypeOneBody finds no match.
     */
    private static int bodyIndex;

    /**
     * Creates the instance on the first call only; the context passed on any later call is
     * ignored.
     */
    static SearchCircleController getInstance(Context context) {
        if (instance == null) {
            instance = new SearchCircleController(context);
        }
        return instance;
    }

    public SearchCircleController(Context context) {
        this.context = context;
    }

    /**
     * Stores the date of the last cache write as a CalendarUtil string; isDataStoreMoreThanOneDay
     * parses it back.
     */
    public void saveStoreCalendar(Calendar calendar) {
        Pref.putString("search_circle_home_store_calendar", CalendarUtil.calendarToString(calendar), context);
    }

    public String getStoreCalendar() {
        return Pref.getString2("search_circle_home_store_calendar", context);
    }

    /**
     * Compares the stored date with now using CalendarUtil.isSameDay; any result other than the
     * same day marks the cache stale.
     */
    private boolean isDataStoreMoreThanOneDay(Calendar now) {
        boolean isMoreThanOneDay = !CalendarUtil.isSameDay(CalendarUtil.stringToCalendar(getStoreCalendar()), now);
        Use.log("SearchCircleController", "isDataStoreMoreThaOneDay: " + isMoreThanOneDay);
        return isMoreThanOneDay;
    }

    /**
     * True when the mode saved with the cache differs from the mode BeanManager reports now.
     */
    private boolean isModeChanged(int mode) {
        boolean isModeChanged = mode != BeanManager.getInstance().getMode(context) ? true : false;
        Use.log("SearchCircleController", "isModeChanged: " + isModeChanged);
        return isModeChanged;
    }

    /**
     * 存储当前模式
     *
     * @param mode 当前模式
     */
    public void saveMode(int mode) {
        Pref.putInt("search_circle_home_mode", mode, context);
    }

    /**
     * Defaults to 0 when no mode has been saved.
     */
    private int getMode() {
        return Pref.getInt2("search_circle_home_mode", context, 0);
    }

    /**
     * Both sides are parsed with CalendarUtil.dateStringToCalendar. Calendar.equals compares more
     * than the date, so an unchanged birthday matches only when both calendars are built the same
     * way.
     */
    private boolean isBabyBirthdayChanged(Calendar birthday) {
        boolean isBabyBirthdayChanged;
        isBabyBirthdayChanged = !birthday.equals(CalendarUtil.dateStringToCalendar(BeanManager.getInstance().getBabyBirthday(context)));
        Use.log("SearchCircleController", "isBabyBirthdayChanged: " + isBabyBirthdayChanged);
        return isBabyBirthdayChanged;
    }

    private void saveBabyBirthday(String birthday) {
        Pref.putString("search_circle_home_baby_birthday", birthday, context);
    }

    /**
     * 获取 缓存中的 baby 生日
     *
     * @return 生日Calendar
     */
    public Calendar getBabyBirthday() {
        String birthdayDateStr = Pref.getString2("search_circle_home_baby_birthday", context);
        return CalendarUtil.dateStringToCalendar(birthdayDateStr);
    }

    /**
     * Users whose identity is "5" skip the check and always report no change. For everyone else, a
     * change counts only when both the cached and the current yuchanqi are non-null and their
     * times differ, so a value that appears or disappears does not invalidate the cache.
     */
    private boolean isYuchanqiChanged(Calendar yuchanqi) {
        boolean isYuchanqiChanged = false;
        if (!BeanManager.getInstance().getUserIdentity().equals("5")) {
            if (yuchanqi != null && BeanManager.getInstance().getYuchanqi(context) != null) {
                if (!yuchanqi.getTime().equals(BeanManager.getInstance().getYuchanqi(context).getTime())) {
                    isYuchanqiChanged = true;
                }
            }
            Use.log("SearchCircleController", "isYuchanqiChanged: " + isYuchanqiChanged);
        }
        return isYuchanqiChanged;
    }

    /**
     * A null yuchanqi leaves the previously stored value in place.
     */
    private void saveYuchanqi(Calendar yuchanqi) {
        if (yuchanqi != null) {
            Pref.putString("search_circle_home_yuchanqi", CalendarUtil.calendarToString(yuchanqi), context);
        }
    }

    private Calendar getYuchanqi() {
        return Pref.getString2("search_circle_home_yuchanqi", context) == ""
                ? null
                : CalendarUtil.stringToCalendar(Pref.getString2("search_circle_home_yuchanqi", context));
    }

    /**
     * True when the user id saved with the cache differs from BeanManager's current user id.
     */
    private boolean isSwitchAccount(int userId) {
        boolean isSwitchAcount = (userId != BeanManager.getInstance().getUserId(context)) ? true : false;
        Use.log("SearchCircleController", "isSwitchAccount: " + isSwitchAcount);
        return isSwitchAcount;
    }

    private void saveUserId(int userId) {
        Pref.putInt("search_circle_home_user_id", userId, context);
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    private int getUserId() {
        return Pref.getInt2("search_circle_home_user_id", context, 0);
    }

    /**
     * 查询缓存是否有效
     *
     * @return true 有效，false 过期
     */
    public boolean isCacheValid() {
        // The checks stop at the first one that finds a change, so the later checks and their log
        // lines are skipped.
        boolean result = !isDataStoreMoreThanOneDay(Calendar.getInstance())
                && !isModeChanged(getMode())
                && !isBabyBirthdayChanged(getBabyBirthday())
                && !isYuchanqiChanged(getYuchanqi())
                && !isSwitchAccount(getUserId());
        return result;
    }

    /**
     * 存储全部数据
     *
     * @param calendar  当前日期
     * @param mode      存储当前模式
     * @param birthday  baby 生日
     * @param yuchanqi  预产期
     * @param userId    当前用户
     */
    public void saveAll(Calendar calendar, int mode, String birthday,
                        Calendar yuchanqi, int userId) {
        // Each value goes into its own Pref entry; the birthday is kept as the raw string that
        // getBabyBirthday and hasBabyBirthday read back.
        saveStoreCalendar(calendar);
        saveMode(mode);
        saveBabyBirthday(birthday);
        saveYuchanqi(yuchanqi);
        saveUserId(userId);
    }

    /**
     * Tests the raw cached birthday string, not the parsed Calendar.
     */
    public boolean hasBabyBirthday() {
        String s = Pref.getString2("search_circle_home_baby_birthday", context);
        return (!StringUtil.isEmpty(s));
    }

    /* Begin 在圈内搜索业务 */

    public SearchCircleHomeModel loadHomeModel() {
        SearchCircleHomeModel model = null;
        try {
            // Any exception from the read or from the cast is printed and swallowed, and model
            // stays null.
            model = (SearchCircleHomeModel) FileUtil.readObject(context, CACHE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public void saveHomeModel(SearchCircleHomeModel model) {
        // A null model is ignored, so a failed fetch passed straight in does not overwrite the
        // cache.
        if (model != null) {
            try {
                FileUtil.saveObject(context, model, CACHE_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SearchCircleHomeModel fetchHomeModel() {
        SearchCircleHomeModel model = null;
        try {
            // Returns null when offline, when the result is not a success, when its content is
            // empty, or when the JSON parse or the model constructor throws.
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getSearchCircleHome(context);
                if (result.isSuccess()) {
                    String data = result.content;
                    if (!StringUtil.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        model = new SearchCircleHomeModel(json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Follows the same flow as fetchHomeModel and sends key as the query for the instant results.
     */
    public SearchCircleInstantModel fetchInstantModel(String key) {
        SearchCircleInstantModel model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.getSearchCircleInstant(context, key);
                if (result.isSuccess()) {
                    String data = result.content;
                    if (!StringUtil.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        model = new SearchCircleInstantModel(json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Picks the stage item for type: 1 by pregnancy stage, 3 by baby stage, 2 gives mode_by and
     * any other value gives mode_jq. It returns that item's body entries of type 0 in order. The
     * result is null when no item matches, for example type 1 with stage 104. An item that has no
     * type-0 entries gives an empty list.
     */
    public List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> getBodyList(SearchCircleHomeModel model, int type) {
        List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> list = null;
        try {
            SearchCircleHomeModel.SearchCircleHomeItemModel item = null;
            if (type == 1) {
                // Stage 104, from a failed day count, matches no case and leaves item null.
                switch (getYeStage(Calendar.getInstance())) {
                    case 101:
                        item = model.mode_ye;
                        break;
                    case 102:
                        item = model.mode_ym;
                        break;
                    case 103:
                        item = model.mode_yl;
                        break;
                }
            } else if (type == 3) {
                switch (getBabyStage(Calendar.getInstance())) {
                    case 105:
                        item = model.mode_newborn;
                        break;
                    case 106:
                        item = model.mode_baby;
                        break;
                    case 107:
                        item = model.mode_child;
                        break;
                }
            } else if (type == 2) {
                item = model.mode_by;
            } else {
                item = model.mode_jq;
            }
            List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> bodyList = new ArrayList<>();
            if (item != null) {
                // Type-1 entries are left out here; findTypeOneBody looks them up separately.
                for (SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel model1 : item.body) {
                    if (model1.type == 0) {
                        bodyList.add(model1);
                    }
                }
                list = bodyList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // 获取 孕期 阶段，早、中、晚
    private int getYeStage(Calendar calendar) {
        int type;
        try {
            // Counts days from pregnancy start to calendar. Up to 84 days gives 101, 85 to 189
            // gives 102, and more gives 103; for example, 100 days gives 102. Any exception gives
            // 104, which getBodyList and findTypeOneBody leave unmapped and saveBodyLists treats
            // like 101.
            int days = DataHelper.getDaysBetween(BeanManager.getInstance().getPregnancyStartCalendar(context), calendar);
            if (days <= 84) {
                type = 101;
            } else if (days <= 189) {
                type = 102;
            } else {
                type = 103;
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = 104;
        }
        return type;
    }

    /**
     * 查找 type 为 1 的 bodyModel, 并记录其 index
     *
     * @return 找到的 bodyModel，没有则为 null
     */
    public SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel findTypeOneBody(SearchCircleHomeModel model, int type) {
        SearchCircleHomeModel.SearchCircleHomeItemModel item = null;
        SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel bodyModel1 = null;
        try {
            // Uses the same item selection as getBodyList, so both methods look at the same stage
            // item for a given type and day.
            if (type == 1) {
                switch (getYeStage(Calendar.getInstance())) {
                    case 101:
                        item = model.mode_ye;
                        break;
                    case 102:
                        item = model.mode_ym;
                        break;
                    case 103:
                        item = model.mode_yl;
                        break;
                }
            } else if (type == 3) {
                switch (getBabyStage(Calendar.getInstance())) {
                    case 105:
                        item = model.mode_newborn;
                        break;
                    case 106:
                        item = model.mode_baby;
                        break;
                    case 107:
                        item = model.mode_child;
                        break;
                }
            } else if (type == 2) {
                item = model.mode_by;
            } else {
                item = model.mode_jq;
            }

            if (item != null) {
                // Only the first type-1 entry counts. bodyIndex is overwritten only on a match, so
                // a miss leaves the index from an earlier call.
                for (int i = 0; i < item.body.size(); i++) {
                    if (item.body.get(i).type == 1) {
                        bodyIndex = i;
                        bodyModel1 = item.body.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyModel1;
    }

    // 存储 被选中 pill 后的 keyList 和 对应的 id
    public void saveBodyLists(int type, List<String> keyLists, List<Integer> idLists) {
        // Edits the copy cached on disk, not any model the caller holds, and writes it back at the
        // end; a home model must already be cached.
        SearchCircleHomeModel model = loadHomeModel();
        // Every branch writes into the body entry at bodyIndex, so findTypeOneBody must have run
        // first for the same type and stage. keyList and idList are cleared before they are
        // refilled, so the saved lists match the arguments exactly.
        if (type == 1) {
            switch (getYeStage(Calendar.getInstance())) {
                case 101:
                    if (model.mode_ye != null) {
                        model.mode_ye.body.get(bodyIndex).keyList.clear();
                        model.mode_ye.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_ye.body.get(bodyIndex).idList.clear();
                        model.mode_ye.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
                case 102:
                    if (model.mode_ym != null) {
                        model.mode_ym.body.get(bodyIndex).keyList.clear();
                        model.mode_ym.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_ym.body.get(bodyIndex).idList.clear();
                        model.mode_ym.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
                case 103:
                    if (model.mode_yl != null) {
                        model.mode_yl.body.get(bodyIndex).keyList.clear();
                        model.mode_yl.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_yl.body.get(bodyIndex).idList.clear();
                        model.mode_yl.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
                // Stage 104 falls back to the mode_ye item, whereas findTypeOneBody selects
                // nothing for that stage.
                default:
                    if (model.mode_ye != null) {
                        model.mode_ye.body.get(bodyIndex).keyList.clear();
                        model.mode_ye.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_ye.body.get(bodyIndex).idList.clear();
                        model.mode_ye.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
            }
        } else if (type == 3) {
            switch (getBabyStage(Calendar.getInstance())) {
                case 105:
                    if (model.mode_newborn != null) {
                        model.mode_newborn.body.get(bodyIndex).keyList.clear();
                        model.mode_newborn.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_newborn.body.get(bodyIndex).idList.clear();
                        model.mode_newborn.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
                case 106:
                    if (model.mode_baby != null) {
                        model.mode_baby.body.get(bodyIndex).keyList.clear();
                        model.mode_baby.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_baby.body.get(bodyIndex).idList.clear();
                        model.mode_baby.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
                case 107:
                    if (model.mode_child != null) {
                        model.mode_child.body.get(bodyIndex).keyList.clear();
                        model.mode_child.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_child.body.get(bodyIndex).idList.clear();
                        model.mode_child.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
                // Stage 104 falls back to the mode_newborn item here.
                default:
                    if (model.mode_newborn != null) {
                        model.mode_newborn.body.get(bodyIndex).keyList.clear();
                        model.mode_newborn.body.get(bodyIndex).keyList.addAll(keyLists);
                        model.mode_newborn.body.get(bodyIndex).idList.clear();
                        model.mode_newborn.body.get(bodyIndex).idList.addAll(idLists);
                    }
                    break;
            }

            // For type 3, the same lists are also copied into mode_lm at the same index, whatever
            // the baby stage.
            if (model.mode_lm != null) {
                model.mode_lm.body.get(bodyIndex).keyList.clear();
                model.mode_lm.body.get(bodyIndex).keyList.addAll(keyLists);
                model.mode_lm.body.get(bodyIndex).idList.clear();
                model.mode_lm.body.get(bodyIndex).idList.addAll(idLists);
            }
        } else if (type == 2) {
            if (model.mode_by != null) {
                model.mode_by.body.get(bodyIndex).keyList.clear();
                model.mode_by.body.get(bodyIndex).keyList.addAll(keyLists);
                model.mode_by.body.get(bodyIndex).idList.clear();
                model.mode_by.body.get(bodyIndex).idList.addAll(idLists);
            }
        } else {
            if (model.mode_jq != null) {
                model.mode_jq.body.get(bodyIndex).keyList.clear();
                model.mode_jq.body.get(bodyIndex).keyList.addAll(keyLists);
                model.mode_jq.body.get(bodyIndex).idList.clear();
                model.mode_jq.body.get(bodyIndex).idList.addAll(idLists);
            }
        }
        // Saves through the singleton, so the write uses the singleton's context rather than this
        // instance's.
        SearchCircleController.getInstance(context).saveHomeModel(model);
    }

    // 获取 宝宝 两种模式的阶段
    // 3 种 : 新生儿、宝宝、学龄期
    private int getBabyStage(Calendar calendar) {
        int type;
        try {
            // Counts days from the baby birthday to calendar. Up to 30 days gives 105, 31 to 365
            // gives 106, and more gives 107; for example, 200 days gives 106. A parse or counting
            // failure gives 104.
            int days = DataHelper.getDaysBetween(CalendarUtil.dateStringToCalendar(BeanManager.getInstance().getBabyBirthday(context)), calendar);
            if (days <= 30) {
                type = 105;
            } else if (days <= 365) {
                type = 106;
            } else {
                type = 107;
            }
        } catch (Exception e) {
            e.printStackTrace();
            type = 104;
        }
        return type;
    }

    /**
     * Sends key, st, p, pageNum and pageSize through searchInCircle. cust is not sent; it goes to
     * the SearchResultModel constructor instead. Returns null under the same conditions as
     * fetchHomeModel.
     */
    public SearchResultModel searchResults(String key, int st, int p, String cust, int pageNum, int pageSize) {
        SearchResultModel model = null;
        try {
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                HttpResult result = helper.searchInCircle(context, key, st, p, pageNum, pageSize);
                if (result.isSuccess()) {
                    String data = result.content;
                    if (!StringUtil.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        model = new SearchResultModel(context, json, cust);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public void sendStatistics(JSONObject param) {
        try {
            // When offline the statistics are skipped silently, and the caller gets no sign of
            // whether the post happened.
            if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                CommunityHttpHelper helper = new CommunityHttpHelper();
                helper.postSearchStatistics(context, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 给 server 发送 用户查询相关的信息
    public void reportSearch(String searchKey, int searchType, int searchIndex, List<Integer> topicIdList, String cust,
                             String searchKeyInSearchBar, int topicId, int topicIndex, int page, int pageSizeNum) {
        // sendStatistics is called only after every put has succeeded, so a JSONException drops
        // the whole report.
        JSONObject json = new JSONObject();
        try {
            json.put("key", searchKey);
            json.put("type", searchType);
            JSONArray topicArray = new JSONArray();
            // topicIdList must be non-null; its ids are copied as ints into the array in list
            // order.
            for (Integer topic : topicIdList) {
                topicArray.put(topic.intValue());
            }
            json.put("topics", topicArray);
            json.put("index", searchIndex);
            json.put("cust", cust);
            json.put("search_key", searchKeyInSearchBar);
            json.put("click_topic_id", topicId);
            json.put("index_by_page", topicIndex);
            json.put("page_num", page);
            json.put("page_size", pageSizeNum);
            SearchCircleController.getInstance(context).sendStatistics(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 给 server 发送 用户点击某 pill 的信息，只需 id 和 type
    public void reportClick(int type, int id) {
        // Adds a fixed func value of 2, which reportSearch payloads do not carry.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("id", id);
            json.put("func", 2);
            SearchCircleController.getInstance(context).sendStatistics(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* End 在圈内搜索业务 */
}
