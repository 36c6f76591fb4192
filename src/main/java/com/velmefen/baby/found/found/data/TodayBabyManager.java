/*
 * Fetches the day's parenting content for a baby from the server and caches its tips in the local
 * database through the inherited baseDAO. loadTodayBaby is the main path: it turns the birth date
 * string into a TodayBabyRequest via parseCalendar and getBronDayParts, then calls fetchTodayBaby.
 * It stamps each returned tip with the parenting word, today's date and the user id, clears the
 * tip table, and saves the new list through saveTipsForUser. Stored tips are matched on time,
 * userId and id in the lookups and updates. Network failures are printed and come back as null
 * results rather than exceptions.
 */
package com.velmefen.baby.found.found.data;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.manager.BabyManager;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 今日宝宝接口处理类
 */
public class TodayBabyManager extends BabyManager {
    @Inject
    public TodayBabyManager(){}

    /**
     * Returns null when request is null, when the result or its payload is missing, when
     * error_code is not 0, or when an HTTP, parse or IO exception is caught and printed. The four
     * request ints are sent as decimal strings.
     */
    public TodayBabyDo fetchTodayBaby(HttpHelper httpHelper,TodayBabyRequest request){
        TodayBabyDo data = null;
        if(request != null){
            Map<String, String> params = new HashMap<String, String>();
            params.put("parenting_day", request.parentingDay + "");
            params.put("parenting_year", request.parentingYear + "");
            params.put("month_of_year", request.monthOfYear + "");
            params.put("day_of_month", request.dayOfMonth + "");
            try {
                HttpResult result = requestObject(httpHelper,API.TODAY_BABY.getUrl(),API.TODAY_BABY.getMethod(),new RequestParams(params),EncryptDO.class);
                if (result != null && result.getResult() != null && ((EncryptDO) result.getResult()).error_code == 0) {
                    EncryptDO responseData = (EncryptDO) result.getResult();
                    // With mode 1 the payload first passes through BabyHttpUtils.sendTcpMessage before
                    // JSON parsing; any other mode parses it directly.
                    if(((EncryptDO)result.getResult()).mode == 1){
                        data = JSON.parseObject(BabyHttpUtils.sendTcpMessage(responseData.data), TodayBabyDo.class);
                    }else{
                        data = JSON.parseObject(responseData.data, TodayBabyDo.class);

                    }

                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (com.oblatia.sdk.common.exception.ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * 将用户添加的tips同步到服务器
     * @param tipId TIPS的ID
     */
    public HttpResult addTipToServer(HttpHelper httpHelper,int tipId) {
        HttpResult httpResult = null;
        try {
            // The tip id is appended straight onto the endpoint URL and the request carries no
            // parameters; a caught exception leaves the returned result null.
            httpResult = requestSimple(httpHelper,API.PUT_ADD_TIPS_TO_SERVER.getUrl() + tipId, API.PUT_ADD_TIPS_TO_SERVER.getMethod(), new RequestParams(new HashMap<String, String>()));

        } catch (HttpException e) {
            e.printStackTrace();
        } catch (com.oblatia.sdk.common.exception.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }
    /**
     * 从服务器删除用户的tips
     * @param tipId TIPS的ID
     */
    public HttpResult deleteTipFromServer(HttpHelper httpHelper,int tipId) {
        HttpResult httpResult = null;
        try {
            // Same shape as addTipToServer: the id is appended to the URL, the parameters are
            // empty, and the result is null on a caught exception.
            httpResult = requestSimple(httpHelper,API.DELETE_TIPS_TO_SERVER.getUrl() + tipId, API.DELETE_TIPS_TO_SERVER.getMethod(), new RequestParams(new HashMap<String, String>()));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (com.oblatia.sdk.common.exception.ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpResult;
    }
    /**
     * 保存需要展示的TIPS列表，已存在的则更新
     */
    public int saveTipsForUser(List<TodayBabyTipDo> tipDos,long userId,String time) {
        // Only the value from the last insert or update is returned, and an empty list returns 0.
        int tipsId = 0;
        for (TodayBabyTipDo tipDo:tipDos) {
            // A tip counts as existing when a row matches this time, userId and tip id. Existing
            // rows get only the listed columns rewritten, and new ones are inserted whole. The
            // time and userId arguments are used only for matching and are not copied into tipDo,
            // so callers set them on each tip first, as loadTodayBaby does.
            TodayBabyTipDo dbTipDo = baseDAO.findFirst(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class).where("time", "=", time).and("userId", "=", userId).and("id", "=", tipDo.getId()));
            if(dbTipDo == null){
                tipsId = baseDAO.insert(tipDo);
            }else{
                tipsId = baseDAO.update(tipDo, WhereBuilder.where("time", "=", time).and("userId", "=", userId).and("id", "=", tipDo.getId()), "title", "introduction", "thumbnails", "category_id", "category", "icon", "url", "updated_date", "forum_id", "topic_id", "favorite_tips");
            }
        }
        return tipsId;
    }

    public void updateFavoriteTip(TodayBabyTipDo todayBabyTipDo) {
        // Does nothing when no row matches the tip's time, userId and id; otherwise only
        // favorite_tips is rewritten, so this never creates a row.
        TodayBabyTipDo dbTipDo = baseDAO.findFirst(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class).where("time", "=", todayBabyTipDo.getTime()).and("userId", "=", todayBabyTipDo.getUserId()).and("id", "=", todayBabyTipDo.getId()));
        if(dbTipDo != null){
            baseDAO.update(todayBabyTipDo, WhereBuilder.where("time", "=", todayBabyTipDo.getTime()).
                    and("userId", "=", todayBabyTipDo.getUserId()).and("id","=",todayBabyTipDo.getId()), "favorite_tips");
        }
    }
    /**
     * 清除所有保存的TIPS
     */
    public void clearTips() {
        // Deletes every stored tip row for all users and dates, not just the current user's.
        baseDAO.deleteAll(TodayBabyTipDo.class);
    }
    /**
     * 获取tips_todo列表
     */
    public List<TodayBabyTipDo> getTipsByDate(String time,long userId) {
        // time must equal the stored string exactly; loadTodayBaby stores it in yyyy-MM-dd form.
        List<TodayBabyTipDo> todayBabyTipDoList =  baseDAO.findAll(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class).where("time", "=", time).and("userId", "=", userId));
        return todayBabyTipDoList;
    }

    public List<TodayBabyTipDo> getTipsByUser(long userId) {
        // Returns the tips of every stored date for this user.
        List<TodayBabyTipDo> todayBabyTipDoList =  baseDAO.findAll(TodayBabyTipDo.class, Selector.from(TodayBabyTipDo.class).where("userId", "=", userId));
        return todayBabyTipDoList;
    }

    public TodayBabyDo loadTodayBaby(HttpHelper httpHelper,long userId,String inBronTime) {
        // A null, empty or unparseable birth date leaves request null. fetchTodayBaby then returns
        // null without a network call, so nothing is cleared or saved.
        Calendar inBronDate = parseCalendar(inBronTime);
        TodayBabyRequest request = null;
        String curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (null != inBronDate) {
            request = new TodayBabyRequest();
            // The day count is one-based: a daysBetween result of 0 becomes parentingDay 1.
            request.parentingDay = DateUtils.daysBetween(inBronDate, Calendar.getInstance()) + 1;

            int[] ages = getBronDayParts(inBronTime);
            if(ages != null && ages.length >= 3){
                request.parentingYear = ages[0];
                request.monthOfYear = ages[1];
                request.dayOfMonth = ages[2];
                // While both the year part and the month part are 0, the day part is shifted to
                // one-based, so ages {0, 0, 5} send dayOfMonth 6. Other ages send the day part
                // unchanged.
                if(request.parentingYear == 0 && request.monthOfYear == 0){
                    request.dayOfMonth = ages[2] + 1;
                }else{
                    request.dayOfMonth = ages[2];
                }
            }
        }
        TodayBabyDo todayBabyDo = fetchTodayBaby(httpHelper,request);
        if (null != todayBabyDo && null != todayBabyDo.everyday_tips) {
            if (null != todayBabyDo && null != todayBabyDo.everyday_tips && todayBabyDo.everyday_tips.size() > 0) {
                for (int i = 0; i < todayBabyDo.everyday_tips.size(); i++) {
                    todayBabyDo.everyday_tips.get(i).setMsg(todayBabyDo.parenting_word);
                    todayBabyDo.everyday_tips.get(i).setTime(curTime);
                    todayBabyDo.everyday_tips.get(i).setUserId(userId);
                }
                // Clearing runs only when the response has at least one tip, so an empty or failed
                // response keeps the previous cache.
                clearTips();
                saveTipsForUser(todayBabyDo.everyday_tips,userId,curTime);
            }

        }
        return  todayBabyDo;
    }

    /**
     * Returns null for null or empty input, and also (after printing the error) for text that does
     * not parse as yyyy-MM-dd. Otherwise it returns a Calendar set to midnight of that date in the
     * default time zone.
     */
    public Calendar parseCalendar(String inBronTime) {
        Date date = null;
        Calendar inBronDate = null;
        if (null != inBronTime && !inBronTime.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(inBronTime);
                inBronDate = (Calendar) Calendar.getInstance().clone();
                inBronDate.setTime(date);
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }

        return inBronDate;
    }

    public int[] getBronDayParts(String inBronTime){
        // Delegates to BabyBronDayUtil to split the age between the parsed birth date and now into
        // parts. loadTodayBaby reads the first three as years, months and days and ignores a null
        // or shorter array.
        return BabyBronDayUtil.getInstance().calculateAgeParts(BabyBronDayUtil.parseDashDate(inBronTime), BabyBronDayUtil.now());
    }
}
