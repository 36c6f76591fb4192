/*
 * Keeps weight and height records (FoundHisDo) in the local database, keyed by date, worh and
 * userId, and uploads records to the server. Rows with isUp = 0 are the ones not yet uploaded, and
 * markSynced writes back sync_timestamp and isUp after a sync. Queries filter by user and,
 * optionally, by worh, date or upload state. uploadRecord serialises a FoundRecordDO, posts it as
 * JSON and decodes the EncryptDO reply. The reply is parsed directly or after a TCP round trip,
 * depending on its mode.
 */
package com.velmefen.baby.found.found.manager;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.data.FoundRecordDO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：发现页面-体重身高管理类
 */
public class FoundHisManager extends BabyFoundManager {

    @Inject
    public FoundHisManager() {
    }


    /**
     * 加载未上传的记录
     */
    public List<FoundHisDo> loadUnuploaded(long userId) {
        // isUp = 0 selects records that have not been uploaded yet.
        return baseDAO.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("userId", "=", userId).and("isUp", "=", 0));
    }

    /**
     * 加载用户所有记录
     */
    public List<FoundHisDo> loadAllByUser(long userId) {
        return baseDAO.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("userId", "=", userId));
    }

    /**
     * 加载体重或者身高
     */
    public List<FoundHisDo> loadByWorh(int worh, long userId) {
        return baseDAO.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("worh", "=", worh).and("userId", "=", userId));
    }

    /**
     * 加载未上传的记录
     */
    public List<FoundHisDo> loadUnuploadedByWorh(int worh, long userId) {
        return baseDAO.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("isUp", "=", 0).and("worh", "=", worh).and("userId", "=", userId));
    }

    /**
     * 查找记录
     */
    public FoundHisDo findRecord(String date, int worh, long userId) {
        // Returns the single row matching the full (date, worh, userId) key that saveRecords also
        // uses.
        return baseDAO.queryEntity(FoundHisDo.class, Selector.from(FoundHisDo.class).where("date", "=", date).and("worh", "=", worh).and("userId", "=", userId));
    }

    /**
     * 保存数据
     */
    public int saveRecords(List<FoundHisDo> list) {
        // Upserts each item by the (date, worh, userId) triple. The returned value is only that of
        // the last insert or update, and 0 for an empty list.
        int result = 0;
        for (FoundHisDo item : list) {
            FoundHisDo record = baseDAO.queryEntity(FoundHisDo.class,
                    Selector.from(FoundHisDo.class).where("date", "=", item.date).and("worh", "=", item.worh).and("userId", "=", item.userId));
            if (record == null) {
                result = baseDAO.insert(item);
            } else {
                // On an existing row only value, month, status, worh and isUp are overwritten;
                // other columns keep their stored values.
                result = baseDAO.update(item, WhereBuilder.where("date", "=", item.date).and("worh", "=", item.worh).and("userId", "=", item.userId),
                        "value", "month", "status", "worh", "isUp");
            }
        }
        return result;
    }

    /**
     * Drops every record of this user that was never uploaded.
     */
    public void deleteUnuploaded(long userId) {
        baseDAO.delete(FoundHisDo.class, WhereBuilder.where("isUp", "=", 0).and("userId", "=", userId));
    }

    public void deleteByDate(String date, long userId) {
        // Deletes by date and user across both worh values.
        baseDAO.delete(FoundHisDo.class, WhereBuilder.where("date", "=", date).and("userId", "=", userId));
    }

    /**
     * 更新是否同步上传
     */
    public void markSynced(List<FoundHisDo> syncList) {
        // Writes only the sync_timestamp and isUp columns of each given record; how rows are
        // matched is left to updateAll.
        baseDAO.updateAll(syncList, new String[]{"sync_timestamp", "isUp"});
    }

    public FoundRecordDO uploadRecord(HttpHelper httpHelper, FoundRecordDO recordDO) {
        // Stays null for a null recordDO, a failed request, a non-zero error_code or any caught
        // exception.
        FoundRecordDO result = null;
        try {
            if (recordDO != null) {
                String json = com.alibaba.fastjson.JSON.toJSONString(recordDO);
                // The fastjson string is reparsed with org.json only to produce the JSON body text
                // for JsonRequestParams.
                JSONObject jsonStr = new JSONObject(json);
                HttpResult httpResult = requestObject(httpHelper, API.WEIGHTORHEIGHT_UPLOAD.getUrl(), API.WEIGHTORHEIGHT_UPLOAD.getMethod(), new JsonRequestParams(jsonStr.toString(), null), EncryptDO.class);
                // error_code 0 is the only accepted reply; anything else leaves the result null.
                if (httpResult != null && httpResult.getResult() != null && ((EncryptDO) httpResult.getResult()).error_code == 0) {
                    EncryptDO encryptDO = (EncryptDO) httpResult.getResult();
                    // In mode 1 the data is passed through BabyHttpUtils.sendTcpMessage and the
                    // TCP reply is parsed. In any other mode the data itself is parsed.
                    if (((EncryptDO) httpResult.getResult()).mode == 1) {
                        String tcpResultValue = BabyHttpUtils.sendTcpMessage(encryptDO.data);
                        result = JSON.parseObject(tcpResultValue, FoundRecordDO.class);
                    } else {
                        result = JSON.parseObject(encryptDO.data, FoundRecordDO.class);
                    }
                } else {
                    result = null;
                }
            }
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
}
