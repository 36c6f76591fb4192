/*
 * Keeps the local time-axis tables for a user and baby in step with the server. postTimeLine sends
 * pending time lines and day titles along with the stored sync timestamp, and parseTimeLineData
 * writes the reply's time lines, titles and upload info before it saves the new timestamp.
 * parseHomepageData stores paged per-day TimeAxisModel rows with their TimeLineModel children; on
 * the first page it also prunes days and rebuilds the birthday-derived special rows (type 4).
 * getTimeAxisList reads up to 30 days and fills each ordinary day with its photos, layout type and
 * title. Timestamps and paging cursors live in FileStoreProxy under keys formed as prefix + userId
 * + babySign.
 */
package com.velmefen.baby.ui.main.timeaxis;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.SpecialTimeModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.model.UnShowSpecialModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TempYuerPublishModel;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.ui.util.BabySpecialTimeUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class TimeAxisManager extends TimeLineManager {

    private static final String logTag = TimeAxisManager.class.getName();

    /**
     * This is only a prefix. The stored key appends userId and babySign, so each user and baby
     * pair keeps its own timestamp.
     */
    private final String timeLineSyncTimestampKey = "time_line_sync_timestamp_perfs_key";// 同步时间戳用的value
    /**
     * Prefixes for the homepage paging cursor. saveLastPageState writes it, and getLastTakenDate
     * and getLastId read it back.
     */
    private final String lastTakenDateKey = "last_taken_date_perfs_key";
    private final String lastIdKey = "last_id_perfs_key";
    /**
     * A single global flag that is not scoped by user or baby. hasPendingTimeLines checks it
     * before it looks at any time lines.
     */
    private final String yuerPublishTableUpdatedKey = "key_has_update_yuerpublishtable_for_pager";
    /**
     * Prefix for the lowest day the local query may show. queryTimeAxisPage binds this value to
     * its day>=? condition.
     */
    private final String dbLastTakenDateKey = "key_db_last_taken_date";
    /**
     * Whether the last sync response on this thread brought time lines or day titles. The sync's
     * listener runs on the thread that posted, right after postTimeLine.
     */
    private final ThreadLocal<Boolean> syncBroughtData = new ThreadLocal<Boolean>();
    /**
     * Dagger builds the singleton through TimeAxisManager$$InjectAdapter, which then injects the
     * TimeLineManager members.
     */
    @Inject
    public TimeAxisManager() {
    }

    /**
     * Fallback for both stored date strings when nothing is saved. queryTimeLinesByDateLimit also
     * writes it after the last page when the server's date is unusable.
     */
    private final String defaultTakenDate = "0";

    /**
     * Defaults to false, so an unset flag counts as a publish table not yet updated.
     */
    public boolean isYuerPublishTableUpdated() {
        return FileStoreProxy.getBoolean(yuerPublishTableUpdatedKey, false);
    }

    public void setYuerPublishTableUpdated(boolean yuerPublishTableUpdated) {
        FileStoreProxy.setBoolean(yuerPublishTableUpdatedKey, yuerPublishTableUpdated);
    }

    /**
     * 获得最后同步互动数据的时间戳
     *
     * @return
     */
    public long getGroupedTimeLines(long userId, String babySign) {
        // Returns the stored sync timestamp. A value of 0 means no sync has been stored for this
        // user and baby, and syncTimeLineModels treats that as a first sync.
        return FileStoreProxy.getLong(timeLineSyncTimestampKey + userId + babySign, 0L);
    }

    public boolean hasSyncBroughtData() {
        // Boolean.TRUE.equals treats an unset ThreadLocal value (null) as false instead of failing
        // on unboxing.
        return Boolean.TRUE.equals(syncBroughtData.get());
    }

    /**
     * 设置同步互动数据的时间戳
     *
     * @param timestamp
     */
    public void setTimeLineSyncTimestamp(long timestamp, long userId, String babySign) {
        // parseTimeLineData stores 1 in place of 0 here, so after any parsed reply the next sync
        // is no longer seen as a first sync.
        FileStoreProxy.setLong(timeLineSyncTimestampKey + userId + babySign, timestamp);
    }

    /**
     * 提交身份信息
     *
     * @param httpHelper
     * @param identityDO
     * @return
     */
    public HttpResult manageIdentity(HttpHelper httpHelper, IdentityDO identityDO) {
        // A null identity sends nothing and returns null, which is the same result as a failed
        // request.
        if (identityDO == null) {
            return null;
        }
        HttpResult result = null;
        // The object is serialized with fastjson, then re-parsed into an org.json object whose
        // string form becomes the request body.
        String json = JSON.toJSONString(identityDO);
        try {
            JSONObject obj = new JSONObject(json);
            // EncryptDO.class is given to requestAs as the reply type. Any of the caught
            // exceptions is printed and leaves result null.
            result = requestAs(httpHelper, API.BABY_IDENTITY_MANAGE.getUrl(),
                    API.BABY_IDENTITY_MANAGE.getMethod(), new JsonRequestParams(obj.toString(), null), EncryptDO.class);
        } catch (JSONException e1) {
            e1.printStackTrace();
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
     * 时光bnb同步
     *
     * @param httpHelper
     * @param babySign
     * @param timelinesPOSTArry
     * @param dateTitlesPOSTArry
     * @param userId
     * @return
     */
    public HttpResult postTimeLine(HttpHelper httpHelper, String babySign, JSONArray timelinesPOSTArry,
                                   JSONArray dateTitlesPOSTArry, long userId) {
        HttpResult result = null;
        // The flag is reset first, so a failed or empty sync does not carry over the value from an
        // earlier call on this thread.
        syncBroughtData.set(false);
        // The timestamp is read once before the request. The same value is sent and later passed
        // to parseTimeLineData, which uses it to tell a first sync (0) from later ones.
        long timeStampLong = getGroupedTimeLines(userId, babySign);

        JSONObject bodyJsonObj = new JSONObject();
        try {
            // When StringUtils.isEmpty(babySign) is true, nothing is sent and null is returned.
            if (!StringUtils.isEmpty(babySign)) {
                bodyJsonObj.put("baby_sn", babySign);
                bodyJsonObj.put("sync_timestamp", timeStampLong);
                // A null array leaves the key out of the body; it does not send an empty list.
                if (timelinesPOSTArry != null) {
                    bodyJsonObj.put("time_line", timelinesPOSTArry);
                }
                if (dateTitlesPOSTArry != null) {
                    bodyJsonObj.put("day_title", dateTitlesPOSTArry);
                }

                // Only a successful result is parsed. An unsuccessful one is still returned to the
                // caller.
                result = request(httpHelper, API.POST_TIME_LINE.getUrl(),
                        API.POST_TIME_LINE.getMethod(), new JsonRequestParams(bodyJsonObj.toString(), null));
                if (result != null && result.isSuccess()) {
                    parseTimeLineData(result, userId, babySign, timeStampLong);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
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
     * 解析数据
     *
     * @param result
     * @param userId
     * @param babySign
     * @param timeStamp
     */
    private void parseTimeLineData(HttpResult result, long userId, String babySign, long timeStamp) {
        LogUtils.debug("parseTimeLineData", "Start:" + BabyTimeUtil.getCurrentTimeMillis());
        try {
            // The reply wraps its payload in "data". With mode 1, that string is passed through
            // the socket client's decrypt before it is parsed.
            String dataJson = result.getResult().toString();
            JSONObject baseObject = new JSONObject(dataJson);

            dataJson = baseObject.optString("data");
            if (baseObject.optInt("mode") == 1) {
                dataJson = SocketClientManager.getInstance().decrypt(dataJson);
            }
            // An empty payload skips everything, including the timestamp update, so the next sync
            // sends the same timestamp again.
            if (!StringUtils.isEmpty(dataJson)) {
                JSONObject jsonObject = new JSONObject(dataJson);

                // 计算所有包含的时光
                String time_line = jsonObject.optString("time_line");
                if (!StringUtils.isEmpty(time_line)) {
                    // parseArray may return null. syncTimeLineModels then writes nothing and the
                    // flag is set to false.
                    List<TimeLineModel> tList = YuerJSONUtil.getInstance().parseArray(TimeLineModel.class, time_line);
                    syncTimeLineModels(tList, userId, babySign, timeStamp);
                    // The flag is set only after the models are stored. An empty list leaves it
                    // false.
                    syncBroughtData.set(tList != null && tList.size() > 0);
                }

                // 计算所有标题
                String day_title = jsonObject.optString("day_title");
                if (!StringUtils.isEmpty(day_title)) {
                    // Each title is tagged with the user and baby, so the per-baby queries such as
                    // getDateTitle can find it.
                    List<DateTitleModel> list = new ArrayList<DateTitleModel>();
                    List<DateTitleModel> tmpList = YuerJSONUtil.getInstance().parseArray(DateTitleModel.class, day_title);
                    if (tmpList != null) {
                        DateTitleModel model;
                        for (int i = 0; i < tmpList.size(); i++) {
                            model = tmpList.get(i);
                            model.setUserId(userId);
                            model.setBaby_sn(babySign);
                            list.add(model);
                        }
                        // Titles are saved even when the list is empty; only a non-empty list
                        // marks the sync as having brought data.
                        saveDateTitles(list);
                        if (list.size() > 0) {
                            syncBroughtData.set(true);
                        }
                    }
                }

                // 上传信息
                String upload_info = jsonObject.optString("upload_info");
                if (!StringUtils.isEmpty(upload_info)) {
                    // 设置uploadinfo
                    List<TimeAxisUploadInfoModel> uInfoList = new ArrayList<TimeAxisUploadInfoModel>();
                    List<TimeAxisUploadInfoModel> tmpList = YuerJSONUtil.getInstance().parseArray(TimeAxisUploadInfoModel.class, upload_info);
                    if (tmpList != null) {
                        TimeAxisUploadInfoModel model;
                        for (int i = 0; i < tmpList.size(); i++) {
                            model = tmpList.get(i);
                            model.setUserId(userId);
                            uInfoList.add(model);
                        }
                        saveUploadInfos(uInfoList);
                    }
                }

                long sync_timestamp = jsonObject.optLong("sync_timestamp");
                // optLong gives 0 when the field is missing. 0 is raised to 1 because a stored 0
                // means a first sync; for example, a reply without sync_timestamp still makes the
                // next sync an incremental one.
                sync_timestamp = sync_timestamp == 0 ? 1 : sync_timestamp;

                // 更新同步时间戳
                setTimeLineSyncTimestamp(sync_timestamp, userId, babySign);
                LogUtils.d("parseTimeLineData", "End:" + BabyTimeUtil.getCurrentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the server's time lines by how they match local rows. With timeStamp 0, only rows
     * whose is_delete is 0 are kept, each using its server id as vid. On later syncs, a row with
     * vid 0 is matched by server id, and a deleted one also drops its publish rows. A row that
     * carries a vid is merged into the local row with that vid, its publish record is queued for
     * reset, and its day is counted.
     */
    private void syncTimeLineModels(List<TimeLineModel> tList, long userId, String babySign, long timeStamp) {
        List<TimeLineModel> saveList = new ArrayList<TimeLineModel>();
        List<TimeLineModel> updateList = new ArrayList<TimeLineModel>();
        // Holds publish records matched by vid. resetPublishSync clears their needSync and deletes
        // their temp rows.
        List<YuerPublishModel> pendingUpdateList = new ArrayList<YuerPublishModel>();
        if (tList != null) {
            LogUtils.d("parseTimeLineData", "tList:" + tList.size());
            // Counts rows per formatted day, but only rows that arrived with a vid feed it.
            // First-sync rows and vid-0 rows add nothing.
            HashMap<String, Integer> dayPhotoCounts = new HashMap<String, Integer>();
            for (int j = 0; j < tList.size(); j++) {
                TimeLineModel model = tList.get(j);
                if (model != null) {
                    model.setUserId(userId);
                    model.setBaby_sn(babySign);
                    // httpUrl mirrors picture_url. baby_taken_time is the day string of taken_at,
                    // and dayPhotoCounts is keyed by it later.
                    model.setHttpUrl(model.getPicture_url());
                    model.setBaby_taken_time(BabyTimeUtil.formatChineseDateShanghai(model.getTaken_at()));
                    if (timeStamp == 0) { // 首次同步
                        if (model.getIs_delete() == 0) {
                            // On a first sync, the server id doubles as the local vid.
                            model.setVid(model.getId());
                            saveList.add(model);
                        }
                    } else { // 有同步数据
                        long vid = model.getVid();
                        if (vid == 0) {
                            // Rows without a vid are looked up among local rows by their server
                            // id.
                            TimeLineModel tlm = getTimeLineById(userId, babySign, model.getId());
                            // A matched row adopts the local vid and local_url and is queued with
                            // the other rows written through updateTimeLines.
                            if (tlm != null) {
                                model.setVid(tlm.getVid());
                                model.setLocal_url(tlm.getLocal_url());
                                saveList.add(model);
                            } else {
                                model.setVid(model.getId());
                                saveList.add(model);
                            }
                            if (model.getIs_delete() == 1) {//删除状态的数据，去掉YuerPublishTable中对应的数据
                                // The publish record is looked up with picture_url as the file
                                // name, then deleted by its own vid together with its temp rows.
                                YuerPublishModel delepublishModel = getPublishModelByFileName(userId, babySign, model.getPicture_url());
                                if (delepublishModel != null) {
                                    deleteYuerPublish(userId, babySign, delepublishModel.getVid());
                                }
                            }
                        } else {
                            // 根据vid
                            // 从tl队列中获取该图片
                            TimeLineModel mAddModel = getTimeLineByVid(userId, babySign, vid);
                            if (mAddModel != null) {
                                // Only these server-side fields are copied onto the local row.
                                // Fields not copied here, such as local_url, keep their local
                                // values.
                                mAddModel.setIs_delete(model.getIs_delete());
                                mAddModel.setNeedSync(model.getNeedSync());
                                // update
                                mAddModel.setIdentity_name(model.getIdentity_name());
                                mAddModel.setIdentity_id(model.getIdentity_id());
                                mAddModel.setTaken_at(model.getTaken_at());
                                mAddModel.setTag_id(model.getTag_id());
                                mAddModel.setTag_name(model.getTag_name());
                                mAddModel.setId(model.getId());
                                mAddModel.setUpdated_at(model.getUpdated_at());
                                mAddModel.setPicture_url(model.getPicture_url());
                                mAddModel.setHttpUrl(model.getPicture_url());
                                mAddModel.setBaby_id(model.getBaby_id());
                                mAddModel.setUser_id_add(model.getUser_id_add());
                                updateList.add(mAddModel);
                            } else {
                                // When no local row has this vid, the server model is queued as it
                                // arrived, keeping the vid it came with.
                                saveList.add(model);
                            }

                            // The publish record is queued whether or not a local time-line row
                            // was found.
                            YuerPublishModel publishModel = getPublishModelByVid(userId, babySign, vid);
                            if (publishModel != null) {
                                pendingUpdateList.add(publishModel);
                            }

                            // For example, three rows on the same day give that day a count of 3,
                            // which saveDayPhotoCounts then adds to the stored photo_count.
                            if (dayPhotoCounts.get(model.getBaby_taken_time()) != null) {
                                int counted = dayPhotoCounts.get(model.getBaby_taken_time());
                                dayPhotoCounts.put(model.getBaby_taken_time(), ++counted);
                            } else {
                                dayPhotoCounts.put(model.getBaby_taken_time(), 1);
                            }
                        }
                    }
                }
            }

            LogUtils.debug("parseTimeLineData", "timeLineModelList:" + saveList.size() + " :" + BabyTimeUtil.getCurrentTimeMillis());
            // Runs before the time lines are written; its returned count is not used here.
            resetPublishSync(pendingUpdateList);
            LogUtils.debug("parseTimeLineData", "timeLineModelList:" + saveList.size() + " :" + BabyTimeUtil.getCurrentTimeMillis());
            // saveList is written by updateTimeLines, and the merged local rows in updateList are
            // written by saveTimeLines.
            updateTimeLines(saveList);
            saveTimeLines(updateList);
            saveDayPhotoCounts(dayPhotoCounts, userId, babySign);
        }
    }

    /**
     * Turns per-day string counts into type-0 TimeAxisModel rows. A day that is already stored
     * gets its old photo_count plus the new count; for example, a stored 5 plus 2 new gives 7. A
     * null or empty map writes nothing.
     */
    public void saveDayPhotoCounts(HashMap<String, Integer> dayPhotoCounts, long userId, String babySign) {
        if (dayPhotoCounts != null && dayPhotoCounts.size() >= 1) {
            List<TimeAxisModel> timeAxisModels = new ArrayList<TimeAxisModel>();
            for (Map.Entry<String, Integer> entry : dayPhotoCounts.entrySet()) {
                String day = entry.getKey();
                int count = entry.getValue();
                TimeAxisModel tmpTime = new TimeAxisModel();
                tmpTime.setUserId(userId);
                tmpTime.setBaby_sn(babySign);
                tmpTime.setDay(BabyTimeUtil.parseChineseDate(day));
                // Type 0 is written even over an existing day's type. fillTimeAxisDetails
                // recomputes the displayed type for non-special rows when it reads them.
                tmpTime.setType(0);
                TimeAxisModel oldTime = getTimeAxisByDay(userId, babySign, tmpTime.getDay());
                if (oldTime != null) {
                    tmpTime.setPhoto_count(oldTime.getPhoto_count() + count);
                } else {
                    tmpTime.setPhoto_count(count);
                }
                timeAxisModels.add(tmpTime);
            }
            saveTimeAxisModels(timeAxisModels);
        }
    }

    /**
     * 保存所有时光
     *
     * @param saveList
     */
    private void saveTimeLines(List<TimeLineModel> saveList) {
        // Writes the merged rows from syncTimeLineModels through updateAll, passing an empty
        // column array.
        baseDAO.updateAll(saveList, new String[0]);
    }

    /**
     * 重置所有时光同步字段
     *
     * @param allUnSyncList
     * @return
     */
    private int resetPublishSync(List<YuerPublishModel> allUnSyncList) {
        // Sets needSync to 0 on each record in memory and deletes its temp copy by userId and vid.
        // It then writes status, needSync and userId back for the whole list and returns that
        // count, or 0 for a null or empty list.
        int update = 0;
        if (allUnSyncList != null && allUnSyncList.size() > 0) {
            int nSize = allUnSyncList.size();
            for (int i = 0; i < nSize; i++) {
                YuerPublishModel model = allUnSyncList.get(i);
                model.setNeedSync(0);
                deleteTempYuerPublish(model.getUserId(), model.getVid());
            }
            update = updatePublishStatus(allUnSyncList);
        }
        return update;
    }

    private void deleteYuerPublish(long userId, String babySign, long id) {
        // The temp copy is removed first, then the publish row matching vid, babySign and userId.
        deleteTempYuerPublish(userId, id);
        baseDAO.delete(YuerPublishModel.class,
                WhereBuilder.create("vid", "=", id)
                        .and("babySign", "=", babySign).and("userId", "=", userId));
    }

    private void deleteTempYuerPublish(long userId, long id) {
        // Temp rows are matched by vid and userId only, so the same vid under another baby of the
        // same user is removed too.
        baseDAO.delete(TempYuerPublishModel.class,
                WhereBuilder.create("vid", "=", id)
                        .and("userId", "=", userId));
    }

    private int updatePublishStatus(List<YuerPublishModel> pendingUpdateList) {
        // Only status, needSync and userId are written. Other fields in the models are left as
        // stored.
        return baseDAO.updateAll(pendingUpdateList, "status", "needSync", "userId");
    }

    /**
     * 获取指定日期的DateTitle
     *
     * @param userId
     * @param babySign
     * @param date
     * @return
     */
    public DateTitleModel getDateTitle(long userId, String babySign, long date) {

        // Returns null when no title is stored for that day, user and baby.
        DateTitleModel model = baseDAO.findFirst(DateTitleModel.class,
                Selector.from(DateTitleModel.class)
                        .where("userId", "=", userId)
                        .and("baby_sn", "=", babySign)
                        .and("date", "=", date).orderBy("date", true));

        return model;
    }

    /**
     * 获取未同步的DateTitle
     *
     * @param userId
     * @param babySign
     * @param date
     * @return
     */
    public DateTitleModel getUnsyncedDateTitle(long userId, String babySign, long date) {
        // Same lookup as getDateTitle, but only titles still marked needSync 1 match.
        DateTitleModel model = baseDAO.findFirst(DateTitleModel.class,
                Selector.from(DateTitleModel.class)
                        .where("userId", "=", userId)
                        .and("baby_sn", "=", babySign)
                        .and("needSync", "=", 1)
                        .and("date", "=", date).orderBy("date", true));
        return model;
    }

    /**
     * 从数据库根据条件读取
     *
     * @param userId
     * @param babySign
     * @param dataLimit
     * @return
     */
    public List<TimeAxisModel> getTimeAxisList(long userId, String babySign,
                                               long dataLimit) {
        List<TimeAxisModel> list = null;
        // When only special rows (type 4) exist, or no rows at all, this returns null without
        // querying any page.
        if (!hasNonSpecialTimeAxis(userId, babySign)) {
            return list;
        }
        // dataLimit is passed as lastTakenAt: 0 gives the first 30 days, -1 gives all days, and
        // any other value gives the days before it.
        list = queryTimeAxisPage(userId, babySign, dataLimit);

        return fillTimeAxisDetails(list, userId, babySign);
    }

    public int saveDateTitles(List<DateTitleModel> TimeDateTitleModel) {
        // parseTimeLineData also uses this for server titles. Returns the saveAll count.
        return baseDAO.saveAll(TimeDateTitleModel);
    }

    public int saveUploadInfos(List<TimeAxisUploadInfoModel> saveList) {
        return baseDAO.saveAll(saveList);
    }

    /**
     * 获得未同步的标题列表
     *
     * @param userId
     * @param babySign
     * @return
     */
    public List<DateTitleModel> getUnsyncedDateTitles(long userId, String babySign) {
        // Returns the titles still flagged needSync 1. toDateTitleJson can turn these into the
        // day_title array that postTimeLine sends.
        List<DateTitleModel> unSyncList = baseDAO.query(DateTitleModel.class,
                Selector.from(DateTitleModel.class)
                        .where("userId", "=", userId).and("baby_sn", "=", babySign)
                        .and("needSync", "=", 1)
                        .orderBy("date", true));
        return unSyncList;
    }

    /**
     * 保存时光的标题信息
     *
     * @param userId
     * @param dateTitle
     * @param date
     * @return
     */
    public int saveDateTitle(DateTitleModel dateTitle, long date,
                             long userId, String babySign) {
        // 先删除原本缓存的标题
        deleteDateTitle(date, userId, babySign);
        // Deleting first means this path leaves one title row per date, user and baby. The
        // matching time-axis row's title is also updated.
        return saveDateTitleRecord(dateTitle, userId, babySign, date);
    }

    private int saveDateTitleRecord(DateTitleModel dateTitle,
                                    long userId, String babySign, long date) {
        // The TimeAxisModel row for that day gets the title before the title row is inserted. If
        // no row exists for that day, the update changes nothing.
        updateTimeAxisTitle(userId, babySign, date, dateTitle.getTitle());
        return baseDAO.insert(dateTitle);
    }

    /**
     * 删除时光的标题信息
     *
     * @param date
     */
    public void deleteDateTitle(long date, long userId, String babySign) {
        baseDAO.delete(DateTitleModel.class,
                WhereBuilder.create("date", "=", date)
                        .and("userId", "=", userId).and("baby_sn", "=", babySign));

    }

    /**
     * 设为已同步
     *
     * @param unSyncList
     */
    public void setDateTitlesSync(List<DateTitleModel> unSyncList, int needSync) {
        // A null list is ignored. Otherwise each model's needSync is set in memory and only that
        // column is written.
        if (unSyncList != null) {
            for (DateTitleModel model : unSyncList) {
                model.setNeedSync(needSync);
            }
            baseDAO.updateAll(unSyncList, "needSync");
        }
    }

    /**
     * 解析成json对象
     *
     * @param unSyncList
     * @return
     */
    public JSONArray toDateTitleJson(List<DateTitleModel> unSyncList) {
        // Each title becomes an object with title and date. A failed put is printed and the partly
        // filled object is still added. A null or empty list gives an empty array.
        JSONArray picList = new JSONArray();

        if (unSyncList != null && unSyncList.size() > 0) {
            int nCount = unSyncList.size();
            for (int i = 0; i < nCount; i++) {
                DateTitleModel model = unSyncList.get(i);
                JSONObject picObj = new JSONObject();
                try {
                    picObj.put("title", model.getTitle());
                    picObj.put("date", model.getDate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                picList.put(picObj);
            }
        }
        LogUtils.debug(picList.toString());
        return picList;
    }

    /**
     * 获取分页数据
     *
     * @param httpHelper
     * @param babySign
     * @param is_own
     * @param last_taken_date
     * @param last_id
     * @return
     */
    public HttpResult getTimeLineHomepage(HttpHelper httpHelper, String babySign, String is_own, String last_taken_date,
                                          long last_id) {
        HttpResult yuerResulte = null;
        // When StringUtil.isNull(babySign) is true, no request is made and null is returned.
        if (!StringUtil.isNull(babySign)) {
            // Sent as plain request parameters. parseHomepageData treats last_id 0 as the first
            // page.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("baby_sn", babySign);
            map.put("is_own", is_own);
            map.put("last_taken_date", last_taken_date);
            map.put("last_id", String.valueOf(last_id));
            try {
                yuerResulte = request(httpHelper, API.GET_TIME_LINE_HOMEPAGE.getUrl(),
                        API.GET_TIME_LINE_HOMEPAGE.getMethod(),
                        new RequestParams(map));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return yuerResulte;
    }

    /**
     * 保存最后一张图片的信息，用于下一次请求
     *
     * @param jsonObject
     */
    private void saveLastPageState(JSONObject jsonObject, long userId, String babySign) {
        try {
            // getString and getLong throw when their key is missing. That skips both stores and
            // the date bound. is_last_page defaults to 0.
            String lastTakenDate = jsonObject.getString("last_taken_date");
            long lastId = jsonObject.getLong("last_id");
            int isLastPage = jsonObject.optInt("is_last_page");
            // Stored per user and baby as the cursor for the next homepage request.
            FileStoreProxy.setString(lastTakenDateKey + userId + babySign, lastTakenDate);
            FileStoreProxy.setLong(lastIdKey + userId + babySign, lastId);
            // Also derives the lower day bound that queryTimeAxisPage applies locally.
            queryTimeLinesByDateLimit(userId, babySign, lastTakenDate, isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 最后一页时，数据库limit查询为0
     *
     * @param lastTakenDate
     */
    private void queryTimeLinesByDateLimit(long userId, String babySign, String lastTakenDate,
                                           int isLastPage) {
        String date = lastTakenDate;
        //如果为最后一页且date为“”或者非正常的时间
        if (isLastPage == 1 && (StringUtil.isNull(date) || !date.contains("-"))) {
            // For example, on the last page, an empty date or one without '-' stores "0" in place
            // of the server value.
            date = defaultTakenDate;
        }
        // Otherwise the server's date string is stored unchanged as the bound.
        FileStoreProxy.setString(dbLastTakenDateKey + userId + babySign, date);
    }

    /**
     * 获取数据库真正需要的日期limit
     *
     * @param userId
     * @param babySign
     * @return
     */
    public String getDbLastTakenDate(long userId, String babySign) {
        // Falls back to "0" when nothing is stored for this user and baby.
        return FileStoreProxy.getStringOrDefault(dbLastTakenDateKey + userId + babySign, defaultTakenDate, null);
    }

    /**
     * 获取最后一张图片的接口参数
     *
     * @return
     */
    public String getLastTakenDate(long userId, String babySign) {
        // Same default as getDbLastTakenDate, but this value is the request cursor, not the local
        // bound.
        return FileStoreProxy.getStringOrDefault(lastTakenDateKey + userId + babySign, defaultTakenDate, null);
    }

    /**
     * 获取最后一张图片的接口参数
     *
     * @return
     */
    public long getLastId(long userId, String babySign) {
        // Returns 0 when unset, and parseHomepageData treats a last_id of 0 as a first-page
        // request.
        return FileStoreProxy.getLong(lastIdKey + userId + babySign, 0L);
    }

    /**
     * 解析首页数据
     *
     * @param result
     * @param last_id
     * @return
     */
    public List<TimeAxisModel> parseHomepageData(HttpResult result, long last_id, long userId, String babySign,
                                                 String birthDay) {
        // Returns null when the result is null or unsuccessful, when StringUtil.isNull(babySign) is
        // true, when data is empty, or on a JSONException. Error codes 403 and 404 return an empty
        // list, so callers can tell that case apart from null.
        List<TimeAxisModel> list = null;
        if (result == null) {
            return list;
        }
        if (!result.isSuccess()) {
            return list;
        }
        if (StringUtil.isNull(babySign)) {
            return list;
        }
        String resultJson = result.getResult().toString();
        try {
            JSONObject baseObject = new JSONObject(resultJson);
            // getInt throws when error_code is absent, which falls into the catch and returns
            // null.
            int errorCode = baseObject.getInt("error_code");
            if (errorCode == 403 || errorCode == 404) {
                list = new ArrayList<TimeAxisModel>();
                return list;
            }
            String dataJson = baseObject.optString("data");
            if (baseObject.optInt("mode") == 1) {
                dataJson = SocketClientManager.getInstance().decrypt(dataJson);
            }

            if (StringUtils.isEmpty(dataJson)) {
                return list;
            }
            JSONObject jsonObject = new JSONObject(dataJson);

            // Each day object may carry its own time_line array. All of them are gathered so their
            // photos are saved in one pass.
            String home_time_line = jsonObject.optString("home_time_line");
            List<TimeLineModel> timeLineModelList = new ArrayList<TimeLineModel>();
            if (!StringUtils.isEmpty(home_time_line)) {
                list = YuerJSONUtil.getInstance().parseArray(TimeAxisModel.class, home_time_line);
                if (list != null) {
                    LogUtils.d("parsePagesData", "tList:" + list.size());
                    TimeAxisModel model;
                    for (int j = 0; j < list.size(); j++) {
                        model = list.get(j);
                        if (model != null) {
                            model.setUserId(userId);
                            model.setBaby_sn(babySign);
                            if (model.getTime_line() != null) {
                                timeLineModelList.addAll(model.getTime_line());
                            }
                        }
                    }
                } else {
                    LogUtils.d("---tag---", "解析数据是空");
                    // An unparsable array is treated like having no days: the result is an empty
                    // list, not null.
                    list = new ArrayList<TimeAxisModel>();
                }
            } else {
                list = new ArrayList<TimeAxisModel>();
                LogUtils.d("---tag---", "解析的json是空");
            }

            // On the first page, and after parsing but before saving, this calls
            // clearSyncedTimeLines, removes days whose date has no counted time lines, and
            // rebuilds the special rows from birthDay.
            if (last_id == 0) {// 如果是首页则清空数据库
                clearSyncedTimeLines(userId, babySign);
                deleteTimeAxisNotInPublish(userId, babySign);// 清空照片和DB中不存在的数据
                getTimeLineByTakenTime(userId, babySign, birthDay);// 重新生成最新的时光轴展示队列
            }
            if (timeLineModelList.size() > 0) {
                // Saved after the first-page cleanup, so the new page's photos are not removed by
                // it.
                saveTimeLinesForPager(timeLineModelList, userId, babySign);
            }

            if (list != null && list.size() > 0) {
                saveTimeAxisModels(list);
            }

            // Runs even when the page is empty, so the cursor and date bound still move forward
            // when their keys are present.
            saveLastPageState(jsonObject, userId, babySign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存从服务器获取的分页数据
     *
     * @param timelineData
     */
    public void saveTimeLinesForPager(List<TimeLineModel> timelineData, long userId, String babySign) {
        // Matches each incoming row to a local one by picture_url. A match keeps the local vid and
        // local_url; if that local row still has needSync 1, its pending is_delete and tag fields
        // win over the server's. Unmatched rows use their server id as vid.
        List<TimeLineModel> saveList = new ArrayList<TimeLineModel>();
        if (timelineData != null) {

            LogUtils.d("doSetAndSaveTimelineDataForPager", "tList:" + timelineData.size());
            TimeLineModel model;
            int n = 0;
            for (int j = 0; j < timelineData.size(); j++) {
                model = timelineData.get(j);
                if (model != null) {
                    model.setUserId(userId);
                    model.setBaby_sn(babySign);
                    model.setHttpUrl(model.getPicture_url());
                    model.setBaby_taken_time(BabyTimeUtil
                            .formatChineseDateShanghai(model.getTaken_at()));// 转换成yyyy-mm-dd
                    // 格式的时间
                    // 根据httpUrl判断是否存在本地
                    TimeLineModel modelByUrl = getTimeLineByUrl(userId,
                            babySign, model.getPicture_url());
                    if (modelByUrl != null) {
                        // n counts rows already present locally and is only logged.
                        n++; // 重复下发的数据
                        model.setVid(modelByUrl.getVid());
                        model.setLocal_url(modelByUrl.getLocal_url());
                        if (modelByUrl.getNeedSync() == 1) {
                            model.setNeedSync(1);
                            model.setIs_delete(modelByUrl.getIs_delete());
                            model.setTag_id(modelByUrl.getTag_id());
                            model.setTag_name(modelByUrl.getTag_name());
                        }
                    } else {
                        model.setVid(model.getId());
                    }
                }
                // Null entries are added too, so saveList keeps the input's size and order.
                saveList.add(model);
            }
            LogUtils.d("----tag----", "重复下发" + n + "张   服务器下发"
                    + saveList.size() + "张");
            updateTimeLines(saveList);
        }
    }

    /**
     * 根据httpUrl获取时光model
     *
     * @param httpUrl
     * @return
     */
    private TimeLineModel getTimeLineByUrl(long userId, String babySign, String httpUrl) {
        // Looks up by httpUrl, which both save paths set from picture_url.
        TimeLineModel tm = baseDAO.findFirst(TimeLineModel.class,
                Selector.from(TimeLineModel.class)
                        .where("userId", "=", userId)
                        .and("baby_sn", "=", babySign)
                        .and("httpUrl", "=", httpUrl));
        return tm;
    }

    /**
     * 将照片的拍摄日期改为newTakenAtTime所在的日期（保留原来的时分秒），
     * 并更新数据库中的"taken_at"和"baby_taken_time"字段
     *
     * @param tList
     * @return
     */
    public int updateTakenTimes(List<TimeLineModel> tList, long newTakenAtTime) {
        List<TimeLineModel> changedTakenAtList = new ArrayList<TimeLineModel>();
        if (tList != null) {
            for (TimeLineModel timelineModel : tList) {
                TimeLineModel timeLinePicDetailModel = timelineModel;

                // taken_at is in seconds, hence the *1000 and /1000. For example, a photo taken at
                // 14:05:09 and moved to another day keeps 14:05:09 on that day, using the
                // calendar's default time zone.
                long takenAtTime = timeLinePicDetailModel.getTaken_at();

                Calendar takenAtTimeCal = Calendar.getInstance();
                takenAtTimeCal.setTimeInMillis(takenAtTime * 1000);
                int hour = takenAtTimeCal.get(Calendar.HOUR_OF_DAY);
                int minute = takenAtTimeCal.get(Calendar.MINUTE);
                int second = takenAtTimeCal.get(Calendar.SECOND);

                Calendar newTakenAtTimeCal = Calendar.getInstance();
                newTakenAtTimeCal.setTimeInMillis(newTakenAtTime * 1000);
                newTakenAtTimeCal.set(Calendar.HOUR_OF_DAY, hour);
                newTakenAtTimeCal.set(Calendar.MINUTE, minute);
                newTakenAtTimeCal.set(Calendar.SECOND, second);

                timeLinePicDetailModel.setTaken_at(newTakenAtTimeCal.getTimeInMillis() / 1000);
                // baby_taken_time is formatted from newTakenAtTime, not from the rebuilt taken_at.
                timeLinePicDetailModel.setBaby_taken_time(BabyTimeUtil.formatChineseDateShanghai(newTakenAtTime));
                changedTakenAtList.add(timeLinePicDetailModel);
            }
            // Written by vid: a row saved anew since the models were read has another local key.
            int updated = 0;
            for (TimeLineModel changed : changedTakenAtList) {
                updated += baseDAO.update(changed, WhereBuilder.create("vid", "=", changed.getVid())
                        .and("userId", "=", changed.getUserId())
                        .and("baby_sn", "=", changed.getBaby_sn()), "taken_at", "baby_taken_time");
            }
            return updated;
        }
        // A null list updates nothing and returns 0.
        return 0;
    }

    /**
     * 生成特殊时间存储所用的model，并插入对应的数据中
     *
     * @param userId
     * @param babySign
     * @param birthDay
     */
    private void insertSpecialTimes(long userId, String babySign, String birthDay) {
        int count = 0;
        // Special days come from the birthday and today's date. Any miniType the user hid is
        // passed in the map so it can be filtered out.
        List<SpecialTimeModel> list = getSpecialTimesByBirthDay(birthDay, getUnShowSpecialMap(babySign));
        count = list == null ? 0 : list.size();
        LogUtils.d(logTag, "insertSpecialTimeInTable:" + count);
        List<TimeAxisModel> saveList = new ArrayList<TimeAxisModel>();
        if (list != null && list.size() > 0) {
            int len = list.size();
            for (int n = 0; n < len; n++) {
                TimeAxisModel tModel = new TimeAxisModel();
                SpecialTimeModel tSpecialTime = list.get(n);
                tModel.setUserId(userId);
                tModel.setBaby_sn(babySign);
                tModel.setType(4);// 标注为特殊时间的时间轴
                tModel.setMiniType(tSpecialTime.getMiniType()); // 特殊时间类型
                tModel.setDay(tSpecialTime.getTaken_at());
                tModel.setTitle(tSpecialTime.getBaby_info());
                TimeAxisModel model = getTimeAxisByDay(userId, babySign,
                        tSpecialTime.getTaken_at());// 有的情况是这一日已经有了时光，则只需要展示这一日了
                if (model == null) {
                    saveList.add(tModel);
                }
            }

            saveTimeAxisModels(saveList);
        }
    }

    /**
     * Records a hidden special-time kind for a baby, and getUnShowSpecialMap reads it on the next
     * rebuild of special rows. Saving the same miniType twice is not checked here.
     */
    public void addUnShowSpecial(String babySign, int miniType) {
        UnShowSpecialModel model = new UnShowSpecialModel();
        model.setBaby_sn(babySign);
        model.setMiniType(miniType);
        baseDAO.save(model);
    }

    private HashMap<Integer, Boolean> getUnShowSpecialMap(String babySign) {
        HashMap<Integer, Boolean> useUnShowSpecialMap = new HashMap<Integer, Boolean>();
        List<UnShowSpecialModel> metList = getUnShowSpecials(babySign);
        if (metList != null && metList.size() >= 1) {
            int len = metList.size();
            for (int i = 0; i < len; i++) {
                // Only the keys matter. The value is always true, so duplicate miniTypes collapse
                // into one entry.
                useUnShowSpecialMap.put(metList.get(i).getMiniType(), true);
            }
        }
        return useUnShowSpecialMap;
    }

    public List<UnShowSpecialModel> getUnShowSpecials(String babySign) {
        return baseDAO.query(UnShowSpecialModel.class,
                Selector.from(UnShowSpecialModel.class)
                        .where("baby_sn", "=", babySign));
    }

    /**
     * 根据生日生成特殊时间数据
     *
     * @param birthDay
     * @return
     */
    private List<SpecialTimeModel> getSpecialTimesByBirthDay(String birthDay,
                                                             HashMap<Integer, Boolean> unShowSpecialMap) {
        // Today is taken from the device clock at call time.
        Date today = Calendar.getInstance().getTime();
        LogUtils.d(logTag, "getSpecialTimeByBirthDay:" + birthDay);
        return BabySpecialTimeUtil.getInstance().getSpecialTimes(birthDay, today, unShowSpecialMap);
    }

    /**
     * 获取每天的照片时间记录
     *
     * @param list    TimeAxisModel队列
     * @param userId
     * @param babySign
     * @return
     */
    private List<TimeAxisModel> fillTimeAxisDetails(List<TimeAxisModel> list,
                                                    long userId, String babySign) {
        // Null and empty input both give null, the same result getTimeAxisList gives when no
        // ordinary day exists.
        if (list == null) {
            return null;
        }
        int len = list.size();
        if (len < 1) {
            return null;
        }
        for (int j = 0; j < len; j++) {
            TimeAxisModel model = list.get(j);
            if (model.getType() != 4) {// 特殊时间的直接跳过
                String takenTime = BabyTimeUtil.formatChineseDateShanghai(model.getDay());
                // At most 12 time lines per day are loaded for display.
                List<TimeLineModel> dbTmp = getTimeLinesByDateWithLimit(userId,
                        babySign, takenTime, 12);// 首页的元素限制
                if (dbTmp != null && dbTmp.size() > 0) {
                    int photoCount = model.getPhoto_count();
                    int localCount = countTimeLinesByDateFiltered(userId,
                            babySign, takenTime);

                    int dbCount = dbTmp.size();

                    if (dbCount > 0) {
                        // For example, 2 loaded photos give type 2, and 4 or more give type 3, the
                        // same cap that clampType uses.
                        if (dbCount < 4) {// 少于4张图片，类型即为图片数
                            model.setType(dbCount);
                        } else {// 不少于4张图片，为多张时光的情况
                            model.setType(3);
                        }

                        // The shown count is the stored photo_count plus the filtered local count,
                        // raised to at least the number loaded. For example, 0 stored, 0 local and
                        // 5 loaded shows 5.
                        int actualCount = photoCount + localCount;
                        model.setPhoto_count(actualCount);
                        if (actualCount < dbCount) {
                            model.setPhoto_count(dbCount);
                        }
                    }
                    model.setTime_line(dbTmp);
                } else {
                    // A day with no photos loaded shows 0 but keeps its stored type.
                    model.setPhoto_count(0);
                    LogUtils.e(logTag, takenTime + " not found TimeLineModel");
                }

                // 是否有自定义标题
                DateTitleModel dateTitleModel = getDateTitle(userId, babySign,
                        model.getDay());
                // Only a custom title with needSync 1 replaces the row's own title. All changes in
                // this method affect the models in memory only.
                if (dateTitleModel != null
                        && dateTitleModel.getNeedSync() == 1) {
                    model.setTitle(dateTitleModel.getTitle());
                }
            }
        }
        return list;
    }

    private List<TimeAxisModel> queryAllTimeAxis(long userId, String babySign) {
        // Returns every day for the user and baby, newest first, with no page limit and no date
        // bound.
        StringBuilder sb = new StringBuilder();

        String tName = TableUtils.getTableName(TimeAxisModel.class);

        sb.append("Select * from ").append(tName).append(" where userId=? and baby_sn =? ")
                .append(" order By day desc");
        return baseDAO.queryBySql(sb.toString(),
                TimeAxisModel.class, new String[]{String.valueOf(userId), babySign});
    }

    /**
     * 首页查询方法
     *
     * @param userId
     * @param babySign
     * @param lastTakenAt 如果lastTakenAt=0 查询第一页数据 如果lastTakenAt=-1 查询所有页面数据
     *                    否则为指定分页的条件
     * @return
     */
    public List<TimeAxisModel> queryTimeAxisPage(long userId, String babySign,
                                                 long lastTakenAt) {
        // When StringUtil.isNull(babySign) is true, this returns null before any query.
        if (StringUtil.isNull(babySign)) {
            return null;
        }
        List<TimeAxisModel> list = null;

        StringBuilder sb = new StringBuilder();

        String tName = TableUtils.getTableName(TimeAxisModel.class);
        // 添加上限制，过早时间的记录不显示
        String dbLastTakenDate = getDbLastTakenDate(userId, babySign);
        // Every branch adds day>=dbLastTakenDate, so days older than the stored bound stay hidden.
        String limitString = "and day>=?";
        if (lastTakenAt == 0) {
            // First page: the newest 30 days.
            sb.append("Select * from ").append(tName).append(" where userId=? and baby_sn =? ")
                    .append(limitString).append(" order By day desc limit 30");
            list = baseDAO.queryBySql(sb
                    .toString(), TimeAxisModel.class, new String[]{String.valueOf(userId), babySign,
                    dbLastTakenDate});
        } else if (lastTakenAt == -1) {
            // All pages: the same ordering with no limit.
            sb.append("Select * from ").append(tName).append(" where userId=? and baby_sn =? ")
                    .append(limitString).append(" order By day desc");

            list = baseDAO.queryBySql(sb
                    .toString(), TimeAxisModel.class, new String[]{String.valueOf(userId), babySign,
                    dbLastTakenDate});
        } else {
            // Later pages: the 30 days just before lastTakenAt. Bound values follow the
            // placeholder order: userId, baby_sn, day<?, then day>=?.
            sb.append("Select * from ").append(tName).append(" where userId=? and baby_sn =? and day<? ")
                    .append(limitString).append(" order By day desc limit 30");
            list = baseDAO.queryBySql(sb
                            .toString(), TimeAxisModel.class,
                    new String[]{String.valueOf(userId), babySign,
                            String.valueOf(lastTakenAt), dbLastTakenDate});
        }

        return list;
    }

    public int saveTimeAxisModels(List<TimeAxisModel> saveTimeAxisList) {
        return baseDAO.saveAll(saveTimeAxisList);
    }

    /**
     * 重置特殊时间引导数据 1 首先删除表中已有的特殊时间引导数据 2 插入最新的特殊时间引导数据
     *
     * @param userId
     * @param babySign
     * @param birthDay
     */
    public void getTimeLineByTakenTime(long userId, String babySign, String birthDay) {
        LogUtils.d(logTag, "重置特殊时间引导数据");
        // Deleting before inserting means repeated calls leave one set of special rows.
        // insertSpecialTimes then skips any day that already has a row.
        if (!StringUtil.isNull(babySign)) {
            deleteSpecialTimeInTable(userId, babySign);
            insertSpecialTimes(userId, babySign, birthDay);
        }
    }

    /**
     * 删除所有不存在于publish中的照片
     */
    private void deleteTimeAxisNotInPublish(long userId, String babySign) {
        // A day row is removed when countTimeLinesByDateFiltered finds no time lines for its date.
        // Special rows are checked the same way, and parseHomepageData rebuilds them right after
        // this.
        List<TimeAxisModel> allTimeAxisModels = queryAllTimeAxis(userId, babySign);
        if (allTimeAxisModels != null && allTimeAxisModels.size() >= 1) {
            List<TimeAxisModel> noInPublishModels = new ArrayList<TimeAxisModel>();
            for (TimeAxisModel model : allTimeAxisModels) {
                int count = countTimeLinesByDateFiltered(userId, babySign,
                        BabyTimeUtil.formatChineseDateShanghai(model.getDay()));
                if (count < 1) {// 已完成或者待同步的时光中也没有当天的照片
                    noInPublishModels.add(model);
                }
            }
            LogUtils.d("dele", "deleAllTimeAxisModelNoInPublish");
            baseDAO.deleteAll(noInPublishModels);
        }
    }

    /**
     * 删除表中的特殊时间数据
     *
     * @param userId
     * @param babySign
     */
    private void deleteSpecialTimeInTable(long userId, String babySign) {
        LogUtils.d("dele", "deleSpecialTimeInTable");
        // Removes only the type 4 rows for this user and baby.
        baseDAO.delete(TimeAxisModel.class,
                WhereBuilder.create("userId", "=", userId).and("baby_sn", "=", babySign).and("type", "=", "4"));
    }

    /**
     * 根据时间删除时光分页存储的TimeAxisModel
     *
     * @param day
     * @return
     */
    public int deleteTimeAxisByDay(long userId, String babySign, long day) {
        int deleteCount = baseDAO.delete(TimeAxisModel.class,
                WhereBuilder.create("userId", "=", userId).and("baby_sn", "=", babySign).and("day", "=", day));
        return deleteCount;
    }

    public TimeAxisModel getTimeAxisByDay(long userId, String babyTaken,
                                          long day) {
        // Returns the first row for that day, which may be a special (type 4) row.
        TimeAxisModel timeModel = baseDAO.findFirst(TimeAxisModel.class,
                Selector.from(TimeAxisModel.class)
                        .where("userId", "=", userId).and("baby_sn", "=", babyTaken)
                        .and("day", "=", day));
        return timeModel;
    }

    /**
     * 判断当前用户当前baby是否存在除了特殊时间外的其他时间
     *
     * @param userId
     * @param babySign
     * @return
     */
    private boolean hasNonSpecialTimeAxis(long userId, String babySign) {
        TimeAxisModel timeModel = baseDAO.findFirst(TimeAxisModel.class,
                Selector.from(TimeAxisModel.class)
                        .where("userId", "=", userId).and("baby_sn", "=", babySign)
                        .and("type", "!=", "4"));
        return timeModel != null;
    }

    /**
     * 根据时光轴的key删除分页存储的TimeAxisModel
     *
     * @param date
     * @return
     */
    public int deleteTimeAxisByKey(long userId, String babySign,
                                   String date) {
        LogUtils.d("dele", "deleTimeAxisModelByKey" + date);

        // The day row is kept while countTimeLinesByDate still finds time lines for that date
        // string, and 0 is returned in that case.
        if (countTimeLinesByDate(userId, babySign, date) == 0) {
            // Converts the date string to the day value that keys TimeAxisModel rows.
            long day = BabyTimeUtil.parseChineseDate(date);
            return deleteTimeAxisByDay(userId, babySign, day);
        }
        return 0;
    }

    /**
     * 标题存储到时光数据库中
     *
     * @param day
     * @param title
     * @return
     */
    private int updateTimeAxisTitle(long userId, String babySign, long day, String title) {
        // Only "title" is named as a column, so the blank model's other fields are not written.
        TimeAxisModel timeModel = new TimeAxisModel();
        timeModel.setTitle(title);

        return baseDAO.update(timeModel, WhereBuilder.create("userId", "=", userId)
                        .and("baby_sn", "=", babySign).and("day", "=", day),
                "title");
    }

    public int updatePhotoCount(long userId, String babySign, long day, int count) {
        TimeAxisModel timeModel = new TimeAxisModel();
        timeModel.setPhoto_count(count);
        // For example, a count of 7 stores photo_count 7 and type 3, while a count of 2 stores
        // type 2. A special row for that day loses its type 4.
        timeModel.setType(clampType(count));
        return baseDAO.update(timeModel, WhereBuilder.create("userId", "=", userId)
                        .and("baby_sn", "=", babySign).and("day", "=", day),
                "photo_count", "type");
    }

    public int markMomentRead(long userId, String babySign, long day) {
        TimeAxisModel timeModel = new TimeAxisModel();
        // Sets isMomentRead to 1 on that day's row. If no row exists, nothing changes.
        timeModel.setIsMomentRead(1);
        return baseDAO.update(timeModel, WhereBuilder.create("userId", "=", userId)
                        .and("baby_sn", "=", babySign).and("day", "=", day),
                "isMomentRead");
    }

    /**
     * 发布表尚未更新且存在待处理的时光数据时返回true
     *
     * @return
     */
    public boolean hasPendingTimeLines() {
        // Once the publish table flag is set, this returns false without reading pending time
        // lines.
        if (!isYuerPublishTableUpdated()) {
            List<TimeLineModel> timeLineModels = getPendingTimeLines();
            if (timeLineModels != null && timeLineModels.size() > 0) {
                return true;
            }
        }
        return false;
    }

    public void insertMockPublishData() {
        List<TimeLineModel> lineModels = new ArrayList<>();
        List<YuerPublishModel> timeModels = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            YuerPublishModel yuerPublishModel = new YuerPublishModel();
            TimeLineModel timeLineModel = new TimeLineModel();

            yuerPublishModel.setUserId(233333L);
            yuerPublishModel.setVid(i + 10000);
            yuerPublishModel.setStatus(2);
            yuerPublishModel.setNeedSync(1);

            timeLineModel.setUserId(233333L);
            timeLineModel.setVid(i + 10000);
            timeLineModel.setId(i + 10000);
            timeLineModel.setBaby_sn("er40bkme9mn2nghqwejjgi1k");
            timeModels.add(yuerPublishModel);
            lineModels.add(timeLineModel);

        }

        baseDAO.saveAll(timeModels);
        baseDAO.saveAll(lineModels);
    }

    public void addPhotoCount(long userId, String babySign, long day, int localCount) {
        // 首先从TimeAxisModel表中根据day字段查找符合的记录
        TimeAxisModel model = getTimeAxisByDay(userId, babySign, day);
        // A new day gets photo_count localCount and type clampType(localCount); for example, 5
        // gives type 3.
        if (model == null) {
            // 如果为空，则插入一条数据
            model = new TimeAxisModel();
            model.setBaby_sn(babySign);
            model.setDay(day);
            model.setPhoto_count(localCount);
            model.setUserId(userId);
            model.setType(clampType(localCount));

            baseDAO.insert(model);
        } else {
            // 当前已经有一条记录

            // 增加每一天的总数
            int daySumCount = model.getPhoto_count() + localCount;
            model.setPhoto_count(daySumCount);
            if (model.getType() == 4) {// 遇到特殊时间，也会展示，这时应该清楚标题
                model.setTitle("");
            }
            // The type is recomputed from the new total, replacing 4 on a special day.
            model.setType(clampType(daySumCount));

            // title is written too, so a non-special day rewrites the title it already had.
            baseDAO.update(model, WhereBuilder.create("userId", "=", userId)
                    .and("baby_sn", "=", babySign).and("day", "=", day), "photo_count", "type", "title");
        }
    }

    /**
     * Maps a photo count to a layout type: 0 to 3 stay as they are, anything above 3 becomes 3,
     * and negative counts pass through unchanged.
     */
    private int clampType(int count) {
        if (count > 3) {
            return 3;
        } else {
            return count;
        }

    }
}
