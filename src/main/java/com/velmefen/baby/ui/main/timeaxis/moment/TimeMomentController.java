/*
 * Loads, stores and edits a baby's timeline photo entries and per-day date titles, and reports
 * every asynchronous outcome as an EventBus event rather than a return value. A network load goes
 * request, parse, local store, event; a local load reads the store, tags each entry with its
 * publish status, then posts. Deletes and date moves call the server first, then adjust per-day
 * photo counts in the store through the shared photoCount field, which is filled before the
 * request and read in its callback. Locally edited date titles carry needSync 1 and win over
 * titles from the server.
 */
package com.velmefen.baby.ui.main.timeaxis.moment;

import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;
import com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisMomentModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 时光页控制层
 */
@Singleton
@SuppressWarnings("unchecked")
public class TimeMomentController extends TimeAxisCommonController {

    /**
     * Injected; used for the HTTP request, parse and count calls, while the inherited manager does
     * most per-day store reads and writes.
     */
    @Inject
    protected TimeMomentManager timeMomentManager;

    /**
     * Shared by deleteTimeLinePhoto, deleteMomentPhotos and updateTimeLineCount: each stores a
     * day's photo count here and later subtracts from it. updateTimeLineCount only writes it when
     * a row for the old day exists.
     */
    int photoCount = 0;

    /**
     * 拉取时光json列表 从数据库
     *
     * @param fromDate 拉取数据截止日期
     * @param type     拉取方向 -1上 0当前 1下
     * @param isFirst  是首次拉取数据
     * @param refresh  下拉刷新
     */
    public void loadMomentList(final long fromDate, final int type, final int isFirst, final boolean refresh) {

        // Runs in an HttpRunnable given to executeTask and reports only through the posted
        // MomentLoadListEvent, never by a return value.
        executeTask("request_moment_list_from_db", new HttpRunnable() {
            @Override
            public void run() {

                // Reads entries next to fromDate, formatted as a Shanghai-zone date string, in the
                // direction given by type. A null list and an empty list lead to different result
                // codes below.
                List<TimeLineModel> list = manager.getTimeLinesByDateOffset(getTimeJumpOffset(), getBabySn(), BabyTimeUtil.formatChineseDateShanghai(fromDate), type);
                if (list != null && list.size() > 0) {
                    for (int i = 0, len = list.size(); i < len; i++) {
                        TimeLineModel item = list.get(i);
                        // Overwrites each entry's type with its publish status, so the list view
                        // can show upload state.
                        int status = getPublishStatus(item.getLocal_url());
                        item.setType(status);
                    }
                }
                // Keeps -1 and 0 as they are and folds any other type into 1. For example, type 2
                // gives operation 1.
                int operation = -1;
                if (type == -1) {
                    operation = -1;
                } else if (type == 0) {
                    operation = 0;
                } else {
                    operation = 1;
                }
                // A non-empty list gives 1, unless isFirst is -1 and operation is 0, which gives
                // -1. An empty list gives 0. A null list gives 0 when isFirst is 0, else -1. For
                // example, type 0, isFirst -1 and five entries give code -1.
                int code = -1;
                if (list != null && list.size() > 0) {
                    if (isFirst == -1 && operation == 0) {
                        code = isFirst;
                    } else {
                        code = 1;
                    }
                } else if (list != null) {
                    code = 0;
                } else {
                    if (isFirst == 0) {
                        code = isFirst;
                    } else {
                        code = -1;
                    }
                }

                // The event's loadType carries operation and its resultCode carries code, so
                // listeners must read both together.
                EventBus.getDefault().post(new MomentLoadListEvent(list, code, operation, refresh));
            }
        });
    }

    /**
     * 拉取时光Json 从网络
     *
     * @param time_stamp  拉取日期
     * @param page_offset 翻页偏移，0 为第一页
     */
    @SuppressWarnings("unchecked")
    public void loadTimeMomentData(final long time_stamp, final long page_offset, final long axis_update_time,
                                   final long photo_update_time) {
        // Same as the five-argument form with isFromDetails false, so the result comes as
        // RequstTimeMomentDataResult.
        loadTimeMomentData(time_stamp, page_offset, axis_update_time, photo_update_time, false);
    }

    /**
     * 拉取时光Json 从网络
     *
     * @param time_stamp    拉取日期
     * @param page_offset   翻页偏移，0 为第一页
     * @param isFromDetails 是否来自详情页
     */
    @SuppressWarnings("unchecked")
    public void loadTimeMomentData(final long time_stamp, final long page_offset, final long axis_update_time,
                                   final long photo_update_time, final boolean isFromDetails) {
        // Fetches one page for the day, syncs it into the store and posts a single result event.
        // The isOwnBaby flag goes to the server as "1" or "0".
        executeTask("request_time_moment_data", new HttpRunnable() {

            @Override
            public void run() {
                //以日期为基准,查询同步时间轴
                HttpResult result = timeMomentManager.requestTimeLineList(getHttpHelper(), String.valueOf(time_stamp), getBabySn(), (isOwnBaby() ? "1" : "0"),
                        page_offset + "", axis_update_time + "", photo_update_time + "");

                TimeAxisMomentModel momentModel = timeMomentManager.parseMomentModel(result, getTimeJumpOffset(), getBabySn());
                List<TimeLineModel> list = null;
                String messageTitle = "";
                int operation = 0;
                // When parsing gives null, list stays null and operation stays 0, so the outcome
                // is -1 with isLastPage 0.
                if (momentModel != null) {
                    list = momentModel.getTime_line();
                    operation = momentModel.getIs_last_page();
                }
                int isSuccess;
                // isSuccess is -1 when nothing was parsed, 0 for an empty page and 1 when entries
                // were saved.
                if (list == null) {
                    isSuccess = -1;
                } else if (list.size() == 0) {
                    // 当第一页且没有时光照片时，更新时光轴
                    if (page_offset == 0) {
                        // Only the first page (offset 0) clears the day, so an empty first page
                        // leaves no stored entries for that day.
                        manager.clearTimeLinesOfDay(time_stamp, getTimeJumpOffset(), getBabySn());
                    }
                    isSuccess = 0;
                } else {
                    // 当第一页时，更新时光轴和数据库
                    if (page_offset == 0) {
                        // Clearing runs before saveTimeLinesForPager and only for page 0; later
                        // pages only add to what earlier pages stored.
                        manager.clearTimeLinesOfDay(time_stamp, getTimeJumpOffset(), getBabySn());
                    }

                    // 更新数据库
                    manager.saveTimeLinesForPager(list, getTimeJumpOffset(), getBabySn());
                    // A null title skips the title event. An empty string still goes through
                    // syncDateTitle and is posted.
                    messageTitle = momentModel.getTitle();
                    if (messageTitle != null) {
                        messageTitle = syncDateTitle(time_stamp, messageTitle);
                        EventBus.getDefault().post(new TimeMomentDateTitle(messageTitle));
                    }
                    isSuccess = 1;
                }
                boolean isFirstFragment = false;
                // An axis_update_time of 0 marks the first fragment, passed to the details result.
                if (axis_update_time == 0) {
                    isFirstFragment = true;
                }
                // Detail callers get the first-fragment flag plus isSuccess. Others get isSuccess
                // plus the last-page flag.
                EventBus.getDefault().post((isFromDetails ? new RequstTimeAxisDetailResult(isFirstFragment, isSuccess)
                        : new RequstTimeMomentDataResult(isSuccess, operation)));

            }
        });
    }

    /**
     * Carries the title that syncDateTitle resolved, which may be the local title instead of the
     * server one.
     */
    public static class TimeMomentDateTitle {
        public String title;

        public TimeMomentDateTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 比较时间轴里title
     *
     * @param timeStamp
     * @param messageTitle 服务器返回title
     * @return
     */
    private String syncDateTitle(long timeStamp, String messageTitle) {
        // The timestamp is cut to the start of its day so the title lookup and save use one key
        // per day.
        timeStamp = BabyTimeUtil.getTodayZero(timeStamp);
        DateTitleModel titleModel = getDateTitle(timeStamp);
        if (titleModel != null) {
            // A local title still waiting for sync (needSync 1) wins: it is returned and the
            // server title is dropped without saving.
            if (titleModel.getNeedSync() == 1) {
                return titleModel.getTitle();
            }
        }
        // Otherwise the server title is stored with needSync 0, so a later sync does not send it
        // back, and it is returned.
        titleModel = new DateTitleModel();
        titleModel.setUserId(getTimeJumpOffset());
        titleModel.setBaby_sn(getBabySn());
        titleModel.setDate(timeStamp);
        titleModel.setTitle(messageTitle);
        titleModel.setNeedSync(0);
        manager.saveDateTitle(titleModel, timeStamp, getTimeJumpOffset(), getBabySn());
        return messageTitle;
    }

    /**
     * Returns timeMomentManager.getLastTakenDate for the current offset and baby sn.
     */
    public long getPowerCode() {
        return timeMomentManager.getLastTakenDate(getTimeJumpOffset(), getBabySn());
    }

    /**
     * Returns timeMomentManager.getLastId for the current offset and baby sn.
     */
    public long getSyncedMomentCount() {
        return timeMomentManager.getLastId(getTimeJumpOffset(), getBabySn());
    }

    /**
     * Returns timeMomentManager.getLastTakenCount for the current offset and baby sn.
     */
    public long getUnsyncedMomentCount() {
        return timeMomentManager.getLastTakenCount(getTimeJumpOffset(), getBabySn());
    }

    /**
     * 拿到发表模型
     *
     * @return
     */
    public YuerPublishModel getPublishModel(long userId, String url) {
        // Looks up through the inherited timeAxisPublishManager by userId and local path.
        return timeAxisPublishManager.findPublishByPath(userId, url);
    }

    /**
     * 获取发表状态：未找到为 -1；
     * 状态为 2 时，需同步则为 3，否则为 -1
     */
    public int getPublishStatus(String url) {
        // Any status other than 2 is returned unchanged. For example, status 1 gives 1, status 2
        // with needSync 1 gives 3, and status 2 with needSync 0 gives -1.
        YuerPublishModel model = getPublishModel(getTimeJumpOffset(), url);
        int result = -1;
        if (model != null) {
            LogUtils.log("model.getStatus():" + model.getStatus() + " model.getNeedSync():" + model.getNeedSync());
            if (model.getStatus() == 2) {
                if (model.getNeedSync() == 1) {
                    result = 3;
                }
            } else {
                result = model.getStatus();
            }
        }
        return result;
    }

    /**
     * 获取日期标题
     *
     * @param date
     * @return
     */
    public DateTitleModel getDateTitle(long date) {
        // Lookup is keyed by current offset, baby sn and the date exactly as passed; nothing here
        // cuts it to a day boundary.
        return manager.getDateTitle(getTimeJumpOffset(), getBabySn(), date);
    }

    /**
     * 批量保存时光日志
     *
     * @param list
     */
    public void saveTimeLines(List<TimeLineModel> list) {
        // The map works as a set of distinct baby_taken_time values; duplicates collapse and the
        // value is always 1. The list must not be null, since iterator() is called on it.
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        Iterator<TimeLineModel> it = list.iterator();
        while (it.hasNext()) {
            TimeLineModel item = it.next();
            updateTimeLine(item);
            hashMap.put(item.getBaby_taken_time(), 1);
        }
        // The whole list is written in one call after each item passed through updateTimeLine. The
        // collected days then go to deleteTimeAxisByDays, and an empty list passes an empty map.
        manager.updateTimeLines(list);
        //删除为空的时间轴
        deleteTimeAxisByDays(hashMap, getTimeJumpOffset(), getBabySn());
    }


    /**
     * 删除单张时光照
     *
     * @param model
     */
    public void deleteTimeLinePhoto(final TimeLineModel model,
                                    final int position, final long timestamp) {
        // Reads the day's photo count before the delete request, so the callback can write count
        // minus one.
        TimeAxisModel timeAxisModel = manager.getTimeAxisByDay(getTimeJumpOffset(), getBabySn(),
                BabyTimeUtil.getTodayZero(timestamp));
        if (timeAxisModel != null) {
            photoCount = timeAxisModel.getPhoto_count();
        } else {
            photoCount = 0;
        }
        // On success the entry is stored through saveTimeLines and the day count drops. On failure
        // or a null result only the failure event is posted. Both carry the position given by the
        // caller.
        deleteTimeLine(model, new OnSyncFinishListener() {
            @Override
            public void onSyncFinish(HttpResult result, boolean requestFinish,
                                     List<TimeLineModel> newTimelineList,
                                     List<DateTitleModel> newDateModelList) {

                if (result != null && result.isSuccess()) {
                    List<TimeLineModel> list = new ArrayList<TimeLineModel>();
                    list.add(model);
                    saveTimeLines(list);

                    // For example, a day with 4 photos is set to 3.
                    manager.updatePhotoCount(getTimeJumpOffset(), getBabySn(),
                            BabyTimeUtil.getTodayZero(timestamp), photoCount - 1);
                    EventBus.getDefault().post(
                            new TimeAxisDetailPhotoDelEvent(true, position,
                                    model));
                } else {
                    EventBus.getDefault().post(
                            new TimeAxisDetailPhotoDelEvent(false, position,
                                    model));
                }

            }
        });
    }

    public void deleteMomentPhotos(final List<TimeLineModel> list, final
    long timestamp) {
        // Same pre-read as for a single delete, but the count drops by the size of the list.
        TimeAxisModel timeAxisModel = manager.getTimeAxisByDay(getTimeJumpOffset(), getBabySn(), BabyTimeUtil
                .getTodayZero(timestamp));
        if (timeAxisModel != null) {
            photoCount = timeAxisModel.getPhoto_count();
        } else {
            photoCount = 0;
        }
        // Unlike the single delete, success and failure are reported through postPhotoDelEvent
        // with no position or model.
        deleteTimeLines(list, new OnSyncFinishListener() {
            @Override
            public void onSyncFinish(HttpResult result, boolean requestFinish,
                                     List<TimeLineModel> newTimelineList,
                                     List<DateTitleModel> newDateModelList) {

                if (result != null && result.isSuccess()) {
                    saveTimeLines(list);

                    // For example, 10 photos with 3 deleted writes 7.
                    manager.updatePhotoCount(getTimeJumpOffset(), getBabySn(), BabyTimeUtil
                            .getTodayZero(timestamp), photoCount - list.size
                            ());
                    postPhotoDelEvent(true);
                } else {
                    postPhotoDelEvent(false);
                }

            }
        });
    }

    /**
     * Posted by deleteTimeLinePhoto; position and model echo the caller's arguments whatever the
     * outcome.
     */
    public static class TimeAxisDetailPhotoDelEvent {

        public boolean success;
        public int position;
        public TimeLineModel model;

        public TimeAxisDetailPhotoDelEvent(boolean success, int position, TimeLineModel model) {
            super();
            this.success = success;
            this.position = position;
            this.model = model;
        }

    }

    /**
     * Posted through postPhotoDelEvent after a batch delete.
     */
    public static class TimeMomentPhotoDelEvent {

        public boolean deleted;

        public TimeMomentPhotoDelEvent(boolean deleted) {
            super();
            this.deleted = deleted;
        }

    }


    /**
     * Posted by postUpdateTimeAxisEvent with a freshly built HttpResult.
     */
    public static class updateTimeAxisEvent {
        public HttpResult result;

        public updateTimeAxisEvent(HttpResult result) {
            this.result = result;
        }
    }

    /**
     * position is the value returned by manager.saveDateTitle in updateDayTitle.
     */
    public static class updateDatTitleEvent {
        public String title;
        public int position;

        public updateDatTitleEvent(int position, String title) {
            this.title = title;
            this.position = position;
        }
    }

    /**
     * resultCode and loadType are the code and operation worked out in loadMomentList.
     */
    public static class MomentLoadListEvent {
        public List<TimeLineModel> list;
        public int resultCode;
        public int loadType;
        public boolean refresh;

        public MomentLoadListEvent(List<TimeLineModel> list, int resultCode,
                                   int loadType, boolean refresh) {
            this.list = list;
            this.resultCode = resultCode;
            this.loadType = loadType;
            this.refresh = refresh;
        }
    }

    /**
     * 更新日期标题
     *
     * @param title
     * @param timestamp
     */
    public void updateDayTitle(final String title, final long timestamp,
                               final boolean postEvent) {
        // Saves a user-edited title for the given timestamp as passed, without cutting it to the
        // start of the day.
        submitTask("requestUpdateDayTitle",
                false, new HttpRunnable() {

                    @Override
                    public void run() {
                        DateTitleModel model = new DateTitleModel();
                        model.setUserId(getTimeJumpOffset());
                        model.setBaby_sn(getBabySn());
                        model.setDate(timestamp);
                        model.setTitle(title);
                        // needSync 1 marks it as a local edit, so syncDateTitle keeps it over
                        // server titles until a sync clears the flag.
                        model.setNeedSync(1);
                        // The returned position is only used for the optional event.
                        int position = manager.saveDateTitle(model,
                                timestamp, getTimeJumpOffset(), getBabySn());

                        if (postEvent) {
                            EventBus.getDefault().post(new updateDatTitleEvent(position, title));
                        }
                    }
                });
    }

    /**
     * 阅读时光
     *
     * @param date
     */
    public void markTimeAxisRead(final long date) {
        // The date is cut to the start of its day before the read flag is written.
        submitTask("updateTimeAxisIsRead",
                false, new HttpRunnable() {

                    @Override
                    public void run() {
                        manager.markMomentRead(getTimeJumpOffset(), getBabySn(), BabyTimeUtil.getTodayZero(date));
                    }
                });
    }

    /**
     * 炫时光是否已读
     *
     * @return
     */
    public boolean isMomentRead(long date) {
        TimeAxisModel timeAxisModel = manager.getTimeAxisByDay(getTimeJumpOffset(), getBabySn(),
                BabyTimeUtil.getTodayZero(date));

        if (timeAxisModel != null) {
            // Returns true only when a row exists for that day and its flag is exactly 1.
            return timeAxisModel.getIsMomentRead() == 1;
        } else {
            return false;
        }
    }

    /**
     * 重置日期title
     *
     * @param timestamp
     */
    public void resetDateTitle(long timestamp) {
        // Builds an empty title marked for sync. The timestamp is used as given, and
        // updateTimeLineCount passes a day start.
        DateTitleModel model = new DateTitleModel();
        model.setUserId(getTimeJumpOffset());
        model.setBaby_sn(getBabySn());
        model.setDate(timestamp);
        model.setTitle("");
        model.setNeedSync(1);
        // The day's axis row is deleted before the empty title is saved.
        manager.deleteTimeAxisByDay(getTimeJumpOffset(),
                getBabySn(), timestamp);
        manager.saveDateTitle(model,
                timestamp, getTimeJumpOffset(), getBabySn());
    }

    /**
     * isLastPage comes from the parsed is_last_page and is 0 when parsing gave nothing.
     */
    public static class RequstTimeMomentDataResult {
        public int resultCode = -1;
        public int isLastPage = 0;

        public RequstTimeMomentDataResult(int resultCode, int
                isLastPage) {
            super();
            this.resultCode = resultCode;
            this.isLastPage = isLastPage;
        }
    }

    /**
     * 时光液批量修改时间
     *
     * @param list
     * @param oldTime
     * @param newTime
     */
    public void updateTimeLineTime(final List<TimeLineModel> list, final
    long oldTime, final long newTime) {
        // Moves all listed entries to newTime's date on the server, then updates local counts only
        // if decodeResult reports success.
        executeTask("updateTimeLineTime", new HttpRunnable() {

            @Override
            public void run() {
                // The new date is sent as a Shanghai-zone dash date together with the entries as a
                // JSON array.
                HttpResult result = timeMomentManager.requestEditTime(getHttpHelper(),
                        getBabySn(), getIdentityId() + "",
                        BabyTimeUtil.formatDashDateShanghai(newTime),
                        timeMomentManager.modelsToJsonArray
                                (list));
                if (timeMomentManager.decodeResult(result)) {
                    updateTimeLineCount(list, oldTime, newTime);
                    EventBus.getDefault().post(new MomentUpdateAllTimeLineTime(true));
                } else {
                    EventBus.getDefault().post(new MomentUpdateAllTimeLineTime(false));
                }
            }
        });
    }


    /**
     * 时光液批量修改时间接口返回
     */
    public static class MomentUpdateAllTimeLineTime {

        public boolean success;

        MomentUpdateAllTimeLineTime(boolean success) {
            super();
            this.success = success;
        }

    }


    /**
     * loadTimeMomentData passes the first-fragment flag as success and the -1/0/1 load outcome as
     * resultCode.
     */
    public static class RequstTimeAxisDetailResult {
        public int resultCode = -1;
        public boolean success = false;

        public RequstTimeAxisDetailResult(boolean success, int resultCode) {
            super();
            this.success = success;
            this.resultCode = resultCode;
        }
    }

    /**
     * 更新时光 时间
     *
     * @param model
     * @param oldTime
     * @param newTime
     * @param position
     */
    public void updateTimeLineTime(final TimeLineModel model, final long
            oldTime, final long newTime, final int position) {
        // Single-entry form of the batch date move; the result event also carries the caller's
        // list position.
        executeTask("updateTimeLineTime", new HttpRunnable() {

            @Override
            public void run() {
                HttpResult result = timeMomentManager.requestEditTime(getHttpHelper(),
                        getBabySn(), getIdentityId() + "",
                        BabyTimeUtil.formatDashDateShanghai(newTime),
                        timeMomentManager.modelToJsonArray
                                (model));
                if (timeMomentManager.decodeResult(result)) {
                    // Wraps the one entry in a list so updateTimeLineCount can count it as 1.
                    List<TimeLineModel> list = new ArrayList<TimeLineModel>();
                    list.add(model);
                    updateTimeLineCount(list, oldTime, newTime);
                    EventBus.getDefault().post(new TimeAxisDetailUpdateTimeLineTime(true,
                            position));
                } else {
                    EventBus.getDefault().post(new TimeAxisDetailUpdateTimeLineTime
                            (false,
                                    position));
                }
            }
        });
    }

    private void updateTimeLineCount(List<TimeLineModel> list, long oldTime,
                                     long newTime) {
        // The old day's start is the key for both the count read and the possible day removal.
        long oldStartDay = BabyTimeUtil.getTodayZero(oldTime);
        TimeAxisModel timeAxisModel = manager.getTimeAxisByDay(getTimeJumpOffset(), getBabySn(), oldStartDay);
        if (timeAxisModel != null) {
            photoCount = timeAxisModel.getPhoto_count();
        }
        // Counts change only when updateTakenTimes reports at least one updated row.
        if (manager.updateTakenTimes(list, newTime) > 0) {
            int count = list.size();
            // If photos remain on the old day its count drops, else the day row is deleted and its
            // title reset. For example, 5 photos moving 2 leaves 3, and moving all 5 removes the
            // day.
            if (photoCount > count) {
                manager.updatePhotoCount(getTimeJumpOffset(), getBabySn(), oldStartDay,
                        photoCount - count);
            } else {
                manager.deleteTimeAxisByDay(getTimeJumpOffset(), getBabySn(),
                        oldStartDay);
                resetDateTitle(oldStartDay);
            }
            // The new day always gains the full list size, even if fewer rows were updated.
            manager.addPhotoCount(getTimeJumpOffset(), getBabySn(),
                    BabyTimeUtil.getTodayZero(newTime), count);
        }
    }

    /**
     * Posted by the single-entry updateTimeLineTime with the caller's position.
     */
    public static class TimeAxisDetailUpdateTimeLineTime {

        public boolean success;
        public int position;

        TimeAxisDetailUpdateTimeLineTime(boolean success, int position) {
            super();
            this.success = success;
            this.position = position;
        }

    }

    /**
     * 成长素材拿title
     *
     * @param timestamp
     * @return
     */
    public String formatTimeTitle(long timestamp) {
        // timestamp is in seconds and multiplied by 1000 for Date. The birthday is parsed as a
        // dash date and the age is formatted against it.
        return BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil
                        .parseDashDate(getBabyBirthday()),
                new Date(timestamp * 1000));
    }


    /**
     * 从数据库拿到当前天数处的时间轴
     *
     * @param date
     * @return
     */
    public List<TimeLineModel> getTimeLines(final long date) {
        // Returns all stored entries whose date matches the Shanghai-zone formatted date.
        return manager.getAllTimeLinesByDate(getTimeJumpOffset(), getBabySn(), BabyTimeUtil.formatChineseDateShanghai(date));
    }

    /**
     * 同步时光
     */
    public void syncMoments() {
        // Passes false to syncTimeAxis and handles the outcome in the callback.
        syncTimeAxis(false, new OnSyncFinishListener() {

            @Override
            public void onSyncFinish(HttpResult result,
                                     boolean requestFinish,
                                     List<TimeLineModel> timelineList,
                                     List<DateTitleModel> datetitleList) {
                if (result != null && result.isSuccess()) {
                    // On success the sent entries and titles get needSync 0, so they are not sent
                    // again.
                    manager.setNeedSync(timelineList, 0);
                    manager.setDateTitlesSync(datetitleList, 0);
                    // The result's error code goes to handlePowerCode only on success.
                    handlePowerCode(result.getErrorCode());
                }
                // Posted in every case, with the result possibly null or failed, and false as the
                // second argument.
                EventBus.getDefault().post(new TimeAxisController.TimeAxisEvent(result, false));
            }
        });
    }


    /****
     * 通知刷新日志列表
     */
    public void postUpdateTimeAxisEvent() {
        // Posts a new, empty HttpResult, so listeners cannot read a server outcome from it.
        EventBus.getDefault().post(new updateTimeAxisEvent(new HttpResult()));
    }


    /**
     * 通知删除时光照片事件
     */
    public void postPhotoDelEvent(boolean deleted) {
        // Used by deleteMomentPhotos for both outcomes.
        EventBus.getDefault().post(new TimeMomentPhotoDelEvent(deleted));
    }


}
