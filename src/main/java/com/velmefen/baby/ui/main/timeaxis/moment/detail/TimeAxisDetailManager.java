/*
 * Gets the timeline's tag list and its timeline records from the server, and keeps a local copy of
 * the tags in the database through the inherited baseDAO. Both request methods go through the
 * inherited request helper with a URL and method taken from an API entry. Each returns the
 * HttpResult, or null when one of the caught exceptions is thrown; the exception is only printed,
 * so callers must check for null. saveTags replaces the stored tag rows and getTags reads them
 * back with the same columnId filter. The class is a Singleton with an empty injectable
 * constructor.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeManager;
import com.velmefen.baby.ui.main.timeaxis.model.TagModel;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间轴列表管理者，负责从DAO或者服务端处获取时间轴中的数据
 */
@Singleton
public class TimeAxisDetailManager extends BabyTimeManager {

    @Inject
    public TimeAxisDetailManager() {

    }

    /**
     * 请求所有的标签列表
     *
     * @param baby_sn 指定宝宝的标签
     */
    public HttpResult requestTags(HttpHelper mHttpHelper, String baby_sn) {
        // Stays null if building the JSON or the request throws, and that null is what the caller
        // receives.
        HttpResult result = null;
        JSONObject json = new JSONObject();
        try {
            // The baby_sn key is left out when the value is empty, so the request body is then an
            // empty JSON object.
            if (!StringUtils.isEmpty(baby_sn)) {
                json.put("baby_sn", baby_sn);
            }
            // The tag request sends a JSON body, unlike requestTimeLineList, which sends key-value
            // parameters.
            result = request(mHttpHelper, API.POST_TIME_LINE_TAG.getUrl(), API.POST_TIME_LINE_TAG.getMethod(), new JsonRequestParams(json.toString(), null));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存Tag到数据库
     */
    public int saveTags(List<TagModel> list) {
        // Rows with columnId greater than 0 are deleted before the insert, so rows written by an
        // earlier save do not mix with the new list. The method returns whatever insertAll returns
        // for the new list.
        baseDAO.delete(TagModel.class, WhereBuilder.create("columnId", ">", Integer.valueOf(0)));
        return baseDAO.insertAll(list);
    }

    /**
     * 从数据库取出TagList
     */
    public List<TagModel> getTags() {
        // Uses the same columnId > 0 filter as the delete in saveTags, so it reads exactly the
        // rows that saveTags replaces.
        return baseDAO.query(TagModel.class, Selector.from(TagModel.class).where("columnId", ">", 0));
    }

    /**
     * 请求时间轴列表
     *
     * @param taken_date  记录所属日期
     * @param baby_sn     宝宝sn
     * @param is_own      是否为成员自己
     * @param last_taken_at 传入数据列表中最后一个记录的所属时间
     * @param last_id 	传入数据列表中最后一个记录的id
     */
    public HttpResult requestTimeLineList(HttpHelper httpHelper, String taken_date, String baby_sn,
                                          String is_own, String last_taken_at, String last_id) {
        HttpResult result = null;
        // All five keys are put on every call, even when a value is null or empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taken_date", taken_date);
        params.put("baby_sn", baby_sn);
        params.put("is_own", is_own);
        params.put("last_taken_at", last_taken_at);
        params.put("last_id", last_id);
        RequestParams req = new RequestParams(params);
        // No JSON is built here, so unlike requestTags there is no JSONException to catch; any of
        // the three caught exceptions leaves result null.
        try {
            result = request(
                    httpHelper,
                    API.GET_TIME_LINE_LIST.getUrl(),
                    API.GET_TIME_LINE_LIST.getMethod(),
                    req);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

}
