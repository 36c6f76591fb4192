/*
 * Fetches the day's baby content from the server and keeps tip rows in the local database through
 * the inherited baseDAO. fetchTodayBaby sends the parenting day and the date, then decodes the
 * EncryptDO reply either directly or after relaying its data through the socket channel. The tip
 * methods key each row by time, userId and id: saveTips inserts or updates, updateFavoriteTip
 * changes only the favorite flag of an existing row, and loadTips reads back one user's tips for
 * one time. Network exceptions are printed and turned into null results instead of being thrown.
 */
package com.velmefen.baby.found.found.manager;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.HttpUtils;
import com.velmefen.baby.found.found.data.TodayBabyDo;
import com.velmefen.baby.found.found.data.TodayBabyRequest;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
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

public class TodayBabyManager extends BabyFoundManager {

    @Inject
    public TodayBabyManager() {
    }

    public TodayBabyDo fetchTodayBaby(HttpHelper httpHelper, TodayBabyRequest request) {
        // The result stays null for a null request, a failed request, a nonzero error_code or any
        // caught exception.
        TodayBabyDo todayBabyDo = null;
        if (request != null) {
            Map params = new HashMap<>();
            // All four numeric fields are sent as strings built by concatenating them with an
            // empty string.
            params.put("parenting_day", request.parentingDay + "");
            params.put("parenting_year", request.parentingYear + "");
            params.put("month_of_year", request.monthOfYear + "");
            params.put("day_of_month", request.dayOfMonth + "");
            try {
                HttpResult result = requestWithinParseJson(httpHelper, API.TODAY_BABY.getUrl(), API.TODAY_BABY.getMethod(), new RequestParams(params), EncryptDO.class);
                // A missing result or a missing payload counts as a failure, the same as a nonzero
                // error_code.
                if (result == null || result.getResult() == null || ((EncryptDO) result.getResult()).error_code != 0) {//请求不成功
                    return todayBabyDo;
                }
                if (((EncryptDO) result.getResult()).mode == 1) {//mode为1时数据经Socket转换后再解析
                    // With mode 1, the data is first sent through the socket channel and the reply
                    // string is what gets parsed. Any other mode parses the data as JSON directly.
                    String msg = HttpUtils.sendSocketMessage(((EncryptDO) result.getResult()).data);
                    todayBabyDo = JSON.parseObject(msg, TodayBabyDo.class);
                } else {//不加密
                    todayBabyDo = JSON.parseObject(((EncryptDO) result.getResult()).data, TodayBabyDo.class);
                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return todayBabyDo;
    }

    /**
     * 添加小贴士到服务器
     */
    public HttpResult addTipToServer(HttpHelper httpHelper, int tipId) {
        HttpResult result = null;
        try {
            // tipId is appended to the endpoint URL, so 42 gives the base URL followed by 42. The
            // request params are an empty map, and a thrown request leaves the result null.
            result = requestWithoutParse(httpHelper, API.PUT_ADD_TIPS_TO_SERVER.getUrl() + tipId, API.PUT_ADD_TIPS_TO_SERVER.getMethod(), new RequestParams(new HashMap<>()));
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
     * 从服务器删除小贴士
     */
    public HttpResult deleteTipFromServer(HttpHelper httpHelper, int tipId) {
        HttpResult result = null;
        try {
            // Follows the same pattern as addTipToServer, but against the delete endpoint.
            result = requestWithoutParse(httpHelper, API.DELETE_TIPS_TO_SERVER.getUrl() + tipId, API.DELETE_TIPS_TO_SERVER.getMethod(), new RequestParams(new HashMap<>()));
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
     * 保存数据
     */
    public int saveTips(List<TodayBabyTipDo> list, long userId, String time) {
        // Only the result of the last insert or update is returned. An empty list returns 0.
        int result = 0;
        for (TodayBabyTipDo item : list) {
            // 先判断时间、userId跟id
            TodayBabyTipDo tempTodayBabyDo = baseDAO.findFirst(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class)
                    .where("time", "=", time)
                    .and("userId", "=", userId)
                    .and("id", "=", item.getId()));
            if (tempTodayBabyDo == null) {// 没存在过
                result = baseDAO.insert(item);
            } else {// 存在
                // Only the listed columns are rewritten. time, userId and id serve as the match
                // keys and are left unchanged.
                result = baseDAO.update(item, WhereBuilder.create("time", "=", time).and("userId", "=", userId)
                        .and("id", "=", item.getId())
                        , "title", "introduction", "thumbnails", "category_id", "category", "icon", "url", "updated_date", "forum_id", "topic_id",
                        "favorite_tips");
            }
        }
        return result;
    }

    /**
     * 更新点赞状态
     */
    public void updateFavoriteTip(TodayBabyTipDo item) {
        // When no row matches the item's time, userId and id, nothing is written, because this
        // method never inserts.
        TodayBabyTipDo tempTodayBabyDo = baseDAO.findFirst(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class)
                .where("time", "=", item.getTime())
                .and("userId", "=", item.getUserId())
                .and("id", "=", item.getId()));
        if (tempTodayBabyDo != null) {
            baseDAO.update(item, WhereBuilder.create("time", "=", item.getTime()).and("userId", "=", item.getUserId())
                    .and("id", "=", item.getId())
                    , "favorite_tips");
        }
    }

    public void clearTips() {
        // Removes every tip row for all users and all times.
        baseDAO.deleteAll(TodayBabyTipDo.class);
    }

    /**
     * 加载数据
     */
    public List<TodayBabyTipDo> loadTips(String time, long userId) {
        // Returns the tips whose time and userId both match.
        return baseDAO.query(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class)
                .where("time", "=", time)
                .and("userId", "=", userId));
    }
}
