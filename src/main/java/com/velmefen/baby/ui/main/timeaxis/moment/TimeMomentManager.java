/*
 * Talks to the server for the time-axis moment feed and for changing the time of timeline entries,
 * and keeps per-baby paging cursors in FileStoreProxy. A feed page is fetched with
 * requestTimeLineList and its HttpResult is passed to parseMomentModel. parseMomentModel stores
 * last_taken_at, last_id and last_taken_count under keys built from babyId and babySn, and the
 * getters read them back for the next page's request. Editing goes through modelToJsonArray or
 * modelsToJsonArray, then requestEditTime, then decodeResult. Network and parse failures are
 * caught and printed, so callers get null or false instead of exceptions.
 */
package com.velmefen.baby.ui.main.timeaxis.moment;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.manager.BabyManager;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisMomentModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TimeMomentManager extends BabyManager {

    private final String lastTakenDateKey; // 最后获取的taken_date
    private final String lastIdKey; // 最后返回的数据的id
    private final String lastTakenCountKey; // 最后返回的数据的last_taken_count

    /**
     * The three prefixes are fixed here and later joined with babyId and babySn, so each baby gets
     * its own set of paging keys.
     */
    @Inject
    public TimeMomentManager() {
        lastTakenDateKey = "timemoment_last_taken_date_perfs_key";
        lastIdKey = "timemoment_last_id_perfs_key";
        lastTakenCountKey = "timemoment_last_taken_count_perfs_key";
    }

    /**
     * 获取时光轴的数据
     *
     * @param taken_date        时间
     * @param babyId            宝宝sn
     * @param is_own            是否只获取自己的数据
     * @param last_taken_at     分页时为前一页返回值中的last_taken_at
     * @param last_id           分页时为前一页返回值中的last_id
     * @param last_taken_count  分页时为前一页返回值中的last_taken_count
     */
    public HttpResult requestTimeLineList(HttpHelper httpHelper, String taken_date,
                                          String babyId, String is_own, String last_taken_at, String last_id,
                                          String last_taken_count) {
        // Stays null when request throws any of the three caught exceptions, so a null return
        // means the call failed before any result existed.
        HttpResult result = null;
        HashMap<String, String> params = new HashMap<String, String>();
        // All six keys are put whatever their values. Callers can fill the three paging ones from
        // getLastTakenDate, getLastId and getLastTakenCount, which give 0 before any page has been
        // saved.
        params.put("taken_date", taken_date);
        params.put("baby_sn", babyId);
        params.put("is_own", is_own);
        params.put("last_taken_at", last_taken_at);
        params.put("last_id", last_id);
        params.put("last_taken_count", last_taken_count);

        RequestParams requestParams = new RequestParams(params);
        try {
            result = request(httpHelper, API.GET_TIME_LINE_LIST.getUrl(), API.GET_TIME_LINE_LIST.getMethod(), requestParams);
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
     * 修改时间
     *
     * @param babySn  宝宝sn
     * @param pid     identity_id
     * @param newTime 新的时间
     * @param times   需要修改的时光轴条目
     */
    public HttpResult requestEditTime(HttpHelper httpHelper, String babySn, String pid, String newTime, JSONArray times) {
        HttpResult result = null;
        // An empty baby sn skips the network call and returns null, the same value the caller gets
        // when the request fails.
        if (StringUtils.isEmpty(babySn)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("baby_sn", babySn);
            jsonObject.put("new_time", newTime);
            // When the array comes from modelToJsonArray or modelsToJsonArray, each element
            // carries the entry's current time as old_time next to this new_time.
            jsonObject.put("time_line", times);
            jsonObject.put("identity_id", pid);
            JsonRequestParams requestParams = new JsonRequestParams(jsonObject.toString(), null);
            result = request(httpHelper, API.POST_TIME_LINE_EDIT_TIME.getUrl(), API.POST_TIME_LINE_EDIT_TIME.getMethod(), requestParams);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析修改时间请求的结果
     */
    public boolean decodeResult(HttpResult result) {
        // Success needs a non-null result, isSuccess true, and a body whose status_code is exactly
        // 200. For example, status_code 403 gives false, and a body without status_code makes
        // getInt throw, which is caught and also gives false.
        boolean success = false;
        if (result == null) {
            return success;
        }
        if (!result.isSuccess()) {
            return success;
        }
        try {
            String data = result.getResult().toString();
            JSONObject json = new JSONObject(data);
            int statusCode = json.getInt("status_code");
            if (statusCode == 200) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Wraps one entry as a one-element array, so a single edit uses the same request body shape as
     * a batch.
     */
    public JSONArray modelToJsonArray(TimeLineModel model) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(modelToJson(model));
        return jsonArray;
    }

    public JSONArray modelsToJsonArray(List<TimeLineModel> models) {
        JSONArray jsonArray = new JSONArray();
        for (TimeLineModel model : models) {
            jsonArray.put(modelToJson(model));
        }
        return jsonArray;
    }

    /**
     * taken_at is sent as old_time, the time being replaced. If a put throws, the object keeps
     * only the keys written before it.
     */
    private JSONObject modelToJson(TimeLineModel model) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", model.getId());
            json.put("identity_id", model.getIdentity_id());
            json.put("old_time", model.getTaken_at());
            json.put("identity_name", model.getIdentity_name());
            json.put("baby_id", model.getBaby_id());
            json.put("user_id_add", model.getUser_id_add());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public TimeAxisMomentModel parseMomentModel(HttpResult result, long babyId, String babySn) {
        TimeAxisMomentModel momentModel = null;
        try {
            // parser
            momentModel = (TimeAxisMomentModel) YuerJSONUtil.getInstance().parseObjectResult(TimeAxisMomentModel.class, result);
            if (momentModel != null) {
                List<TimeLineModel> list = momentModel.getTime_line();
                // Paging state is saved only for a non-empty time_line, so an empty or missing
                // page leaves the previous cursors in place for the next request.
                if (list != null && list.size() > 0) {
                    // save
                    saveLastState(momentModel, babyId, babySn);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or reading the list makes the method return null rather
            // than a partly checked model.
            momentModel = null;
        }
        return momentModel;
    }

    /**
     * 保存分页辅助字段值
     */
    private void saveLastState(TimeAxisMomentModel momentModel, long babyId, String babySn) {
        try {
            long last_taken_at = momentModel.getLast_taken_at();
            long last_id = momentModel.getLast_id();
            long last_taken_count = momentModel.getLast_taken_count();
            // Keys join prefix, babyId and babySn with no separator. For example, babyId 12 and
            // babySn "ab" give "timemoment_last_taken_date_perfs_key12ab", and the value stored
            // there is getLast_taken_at.
            FileStoreProxy.putLong(lastTakenDateKey + babyId + babySn, last_taken_at);
            FileStoreProxy.putLong(lastIdKey + babyId + babySn, last_id);
            FileStoreProxy.putLong(lastTakenCountKey + babyId + babySn, last_taken_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter rebuilds the same key as saveLastState and returns 0 when nothing has been
     * stored for that baby.
     */
    public long getLastTakenDate(long babyId, String babySn) {
        return FileStoreProxy.getLong(lastTakenDateKey + babyId + babySn, 0L);
    }

    public long getLastId(long babyId, String babySn) {
        return FileStoreProxy.getLong(lastIdKey + babyId + babySn, 0L);
    }

    public long getLastTakenCount(long babyId, String babySn) {
        return FileStoreProxy.getLong(lastTakenCountKey + babyId + babySn, 0L);
    }

}
