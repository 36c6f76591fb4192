/*
 * Runs the photo-publish flow for the time axis. Worker tasks either scan local photos or publish
 * the selected ones. A scan sorts the photos newest first and groups them into date sections with
 * grid positions. Publishing turns the selected photos into publish models, stores them, mirrors
 * them as timeline and per-day axis entries, and marks them for upload or save. Results leave as
 * EventBus events rather than return values. Status read from the store during a scan is written
 * onto each photo, and buildPublishModels later reads that status to decide whether to reuse a
 * stored vid.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import android.os.Looper;
import android.util.SparseIntArray;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;
import com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.util.BabyQiniuUrl;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.ui.photo.controller.PhotoController;
import com.oblatia.framework.biz.ui.photo.model.BucketModel;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TimeAxisPublishController extends TimeAxisCommonController {
    private static final String TAG2 = TimeAxisPublishController.class.getName();
    /**
     * Static, so every controller shares one counter; groupPhotosBySection resets it to 1 at the
     * start of each run and increments it once per new date section.
     */
    private static int sectionIndex = 1;
    /**
     * Grid width used by the position padding in groupPhotosBySection.
     */
    int columnCount = 4;
    /**
     * Newest photo time seen by buildPublishModels; SaveListTask resets it to 0 before building
     * and sends the result in both of its events.
     */
    long latestPhotoTime = 0;

    //不根据userid查询的本地图片时需要的值
    private final long noUserId = -1110;

    // lets SaveListTask reach the private builder
    static List<YuerPublishModel> buildPublishModelsFor(TimeAxisPublishController controller, List<PhotoModel> photoList, long babyId, String babySign, String babyName, boolean isSave) {
        return controller.buildPublishModels(photoList, babyId, babySign, babyName, isSave);
    }

    @Inject
    public TimeAxisPublishController() {
    }

    /**
     * 获取省网状态
     */
    public boolean getPowerCode() {
        // Returns the stored flag for that key, or true when nothing has been stored.
        return FileStoreProxy.getBoolean("is_update_image_without_wifi", true);
    }

    /**
     * Clean the photo search cursor
     */
    public void cleanSearch() {
        LogUtils.d( "TimeAxisPublishActivity", "clean search." );
        PhotoController.getInstance(BabyApplication.getContext()).clearSearch();
    }

    /**
     * Construct time line models from uploadInfoList and save the time axis days
     *
     * @param uploadInfoList 发布图片信息
     * @return 时间线列表
     */
    public List<TimeLineModel> toTimeLineModels(List<YuerPublishModel> uploadInfoList, int identityId, String identityName) {
        List<TimeLineModel> timeLineInfos = new ArrayList<TimeLineModel>();
        // Only the keys matter because every value is 1, so the map acts as a set of distinct
        // formatted days; for example, three photos from two days yield two entries.
        HashMap<String, Integer> sectionMap = new HashMap<String, Integer>();
        int uploadInfoSize = 0;
        if (uploadInfoList != null && uploadInfoList.size() > 0) {
            uploadInfoSize = uploadInfoList.size();
            for (int i = 0; i < uploadInfoSize; i++) {
                YuerPublishModel uploadInfo = uploadInfoList.get(i);
                TimeLineModel savePhotoModel =   new TimeLineModel();
                savePhotoModel.setUserId(uploadInfo.getUserId());
                savePhotoModel.setBaby_sn(uploadInfo.getBabySign());
                savePhotoModel.setVid(uploadInfo.getVid());
                savePhotoModel.setIdentity_id(identityId);
                savePhotoModel.setIdentity_name(identityName);
                savePhotoModel.setTaken_at(uploadInfo.getTime());
                savePhotoModel.setUpdated_at(uploadInfo.getTime() + "");
                // The local file path stands in for the picture URL when no thumbnail URL is set.
                if (StringUtil.isEmpty(uploadInfo.getThumbUrl())) {
                    savePhotoModel.setPicture_url(uploadInfo.getStrFilePathName());
                } else {
                    savePhotoModel.setPicture_url(uploadInfo.getThumbUrl());
                }
                savePhotoModel.setLocal_url(uploadInfo.getStrFilePathName());
                savePhotoModel.setHttpUrl(BabyQiniuUrl.toFullUrl(uploadInfo.getStrFileName()));
                savePhotoModel.setBaby_taken_time(BabyTimeUtil.formatChineseDateShanghai(savePhotoModel.getTaken_at()));
                timeLineInfos.add(savePhotoModel);
                sectionMap.put(savePhotoModel.getBaby_taken_time(), 1);
            }
        }
        // Runs even for a null or empty list, in which case saveTimeAxisModels saves nothing. The
        // time-jump offset becomes the userId of each axis entry and the baby sn its baby_sn.
        saveTimeAxisModels(sectionMap, getTimeJumpOffset(), getBabySn());
        return timeLineInfos;
    }

    /**
     * Builds one type-0 axis entry per day key. Each entry carries over photo_count from any
     * stored entry for that day, and also its title unless the stored type is 4. All entries are
     * saved in one batch; a null or empty map saves nothing.
     */
    public void saveTimeAxisModels(HashMap<String, Integer> sectionMap, long babyId, String babyName) {
        if (sectionMap != null && sectionMap.size() >= 1) {
            List<TimeAxisModel> resultModels = new ArrayList<TimeAxisModel>();
            for (String key : sectionMap.keySet()) {
                TimeAxisModel timeAxisModel = new TimeAxisModel();
                timeAxisModel.setUserId(babyId);
                timeAxisModel.setBaby_sn(babyName);
                // Keys must be in the format produced by formatChineseDateShanghai so that
                // parseChineseDate can turn them back into a day.
                timeAxisModel.setDay(BabyTimeUtil.parseChineseDate(key));
                timeAxisModel.setType(0);
                TimeAxisModel result = manager.getTimeAxisByDay(babyId, babyName, timeAxisModel.getDay());
                if (result != null) {
                    timeAxisModel.setPhoto_count(result.getPhoto_count());
                    if (result.getType() != 4) {
                        timeAxisModel.setTitle(result.getTitle());
                    }

                }
                resultModels.add(timeAxisModel);
            }
            manager.saveTimeAxisModels(resultModels);
        }
    }

    /**
     * 保存或上传所选图片
     *
     * @param forceSave 是否强制保存 true:保存,false:上传
     */
    public void requestSaveList(final boolean forceSave) {
        // Runs on a task through executeTask; the outcome arrives as PublishingEvent and then
        // SaveListEvent.
        executeTask("PublishEventSaveListRequest", new SaveListTask(this, forceSave));
    }

    /**
     * 通知发布图片
     */
    public void uploadPublishList(List<YuerPublishModel> uploadInfoList, boolean forceSave) {
        // In save mode only the upload state changes: NET_BREAK without a network, WIFIPUBLSH with
        // one. Nothing is written to temporary publish storage.
        if (forceSave) {
            if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.NET_BREAK);
            } else {
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.WIFIPUBLSH);
            }
        } else {
            // In upload mode the list always goes to temporary storage. With no publish running
            // the state becomes START. The flag is true only when a publish is running and one has
            // failed, which also picks UPLOADING_PAUSE over UPLOADING.
            if (!isPublishInProgress()) {
                timeAxisPublishManager.saveTempPublish(uploadInfoList, false);
                UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.START);
            } else {
                if (hasFailedPublish()) {
                    timeAxisPublishManager.saveTempPublish(uploadInfoList, true);
                    UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING_PAUSE);
                } else {
                    timeAxisPublishManager.saveTempPublish(uploadInfoList, false);
                    UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING);
                }
            }
        }
    }

    /**
     * 标记从数据库查询出来的发布时间线
     *
     * @param forceSave true:待保存(4),false:待上传(1)
     */
    public List<YuerPublishModel> markPublishList(final boolean forceSave) {
        int dbListSize = 0;
        // Loads every stored publish model for the current time-jump offset. Each one gets a fresh
        // upTime and status 1 (upload) or 4 (save), then all are updated in one batch and
        // returned.
        List<YuerPublishModel> dbList = getYuerPublishListByBabyId(getTimeJumpOffset());
        if (dbList != null && dbList.size() > 0) {
            dbListSize = dbList.size();
            List<YuerPublishModel> dbPublishList = new ArrayList<YuerPublishModel>();
            for (int i = 0; i < dbListSize; i++) {
                YuerPublishModel model = dbList.get(i);
                model.setUpTime(BabyTimeUtil.nanoTime());
                if (!forceSave) {
                    model.setStatus(1);
                } else {
                    model.setStatus(4);
                }
                dbPublishList.add(model);
            }
            timeAxisPublishManager.updatePublishBatch(dbPublishList);
            return dbPublishList;
        }
        // Returns null rather than an empty list when nothing is stored; SaveListTask checks for
        // this.
        return null;
    }

    /**
     * 封装发布图片信息
     *
     * @param photoList
     * @param babyId    当前用户id
     * @param babySign  宝宝标识
     * @param babyName  宝宝昵称
     * @param isSave    true:保存(状态4),false:上传(状态1)
     * @return 发布图片信息列表
     */
    private List<YuerPublishModel> buildPublishModels(List<PhotoModel> photoList, long babyId, String babySign, String babyName, boolean isSave) {
        List<YuerPublishModel> modelList = new ArrayList<>();
        if (photoList != null && photoList.size() > 0) {
            int photoListSize = photoList.size();
            // One base time serves the whole batch, and adding the loop index keeps file names
            // apart; for example, base 1000 gives 1000, 1001 and 1002 for three photos.
            long currTime = Calendar.getInstance().getTimeInMillis();
            for (int i = 0; i < photoListSize; i++) {
                PhotoModel photoModel = photoList.get(i);
                LogUtils.d(TAG2, "上传图片 url:" + photoModel);
                YuerPublishModel publishModel = new YuerPublishModel();
                publishModel.setStrFilePathName(photoModel.Url);
                publishModel.setThumbUrl(photoModel.UrlThumbnail);

                // upTime always gets this fresh value, while vid may be replaced just below.
                long vid =  BabyTimeUtil.nanoTime();
                publishModel.setUpTime(vid);
                // reuse the vid of an already stored model for the same file
                if (photoModel.getStatus() != -1) {
                    YuerPublishModel existModel = findPublishModel(babyId, babySign, photoModel.Url);
                    if (existModel != null) {
                        publishModel.setVid(existModel.getVid());
                    } else {
                        publishModel.setVid(vid);
                    }
                } else {
                    publishModel.setVid(vid);
                }
                publishModel.setTime(photoModel.getTime());
                // Tracks the maximum over every call since the last reset, not just over this
                // batch.
                if (photoModel.getTime() > latestPhotoTime)
                    latestPhotoTime = photoModel.getTime();
                if (isSave) {
                    publishModel.setStatus(4);
                } else {
                    publishModel.setStatus(1);
                }
                String fileName = "";
                fileName = BabyQiniuUrl.buildUrlForFile(babySign, photoModel.Url, i + currTime);
                LogUtils.d("uploadfile", "fileName:" + fileName);
                publishModel.setStrFileName(fileName);
                publishModel.setBabyName(babyName);
                publishModel.setBabySign(babySign);
                // New models start with needSync 0; getPublishStatus reports 3 only for status 2
                // combined with needSync 1.
                publishModel.setNeedSync(0);
                publishModel.setUserId(babyId);
                modelList.add(publishModel);
            }
        }

        return modelList;
    }

    /**
     * Hand the models to the publish manager
     *
     * @param uploadInfoList
     * @return count returned by the publish manager
     */
    public int countPublishing(List<YuerPublishModel> uploadInfoList) {
        // Stores the list through the publish manager; SaveListTask ignores the returned count.
        final int valid_count = timeAxisPublishManager.savePublishList(uploadInfoList);
        return valid_count;
    }

    /**
     * Maps a stored model to a display status: -1 when no model is found for the path, 3 when it
     * has status 2 and needSync 1, otherwise its stored status. The baby sign always comes from
     * getBabySn().
     */
    public int getPublishStatus(long babyId, String localPath) {
        int status = -1;
        YuerPublishModel uploadInfoModel = findPublishModel(babyId, getBabySn(), localPath);
        if (uploadInfoModel != null) {
            LogUtils.log("model.getStatus():" + uploadInfoModel.getStatus() + " model.getNeedSync():" + uploadInfoModel.getNeedSync());
            if (uploadInfoModel.getStatus() == 2 && uploadInfoModel.getNeedSync() == 1) {
                status = 3;
            } else {
                status = uploadInfoModel.getStatus();
            }
        }
        return status;
    }

    /**
     * @param localPath 本地路径
     * @return 发布的时间线
     */
    public YuerPublishModel getPublishModel(long plagId, String localPath) {
        return timeAxisPublishManager.findPublishByPath(plagId, localPath);
    }

    /**
     * @param userId
     * @param localPath 本地路径
     * @return 发布的时间线
     */
    public YuerPublishModel findPublishModel(long userId, String babyId, String localPath) {
        return timeAxisPublishManager.findPublishBySignAndPath(userId, babyId, localPath);
    }

    /**
     * 扫描所有的本地图片
     */
    public void requestAllPhotoList() {
        executeTask("getPhotoListEventRequest", new LoadAllPhotosTask(this));
    }

    /**
     * 根据用户获取发布图片张数
     */
    public int getPublishCountByUser(long userId) {
        return timeAxisPublishManager.countTempByUser(userId);
    }

    /**
     * @param babyId 宝宝id
     */
    public void requestPhotoListByBaby(final long babyId) {
        executeTask("getPhotoListEventRequest", new LoadBucketPhotosTask(this, babyId));
    }


    /*--------------------------------------------------关于查询本地所有图片的一些初始化数据---------------------------------------------------*/
    final LocalPhotoTotalModel buildLocalPhotoTotal() {
        // Scans every photo and passes true, so the section positions are written to storage.
        return groupPhotosBySection(PhotoController.getInstance(BabyApplication.getContext()).getAllPhotos(), true);
    }

    final LocalPhotoTotalModel buildLocalPhotoTotalByBaby(final long babyId) {
        // An id of noUserId (-1110) or ALL_BUCKET_ID selects every photo, and any other id selects
        // that bucket. Positions are not written to storage on this path.
        return groupPhotosBySection((babyId == noUserId || babyId == PhotoController.ALL_BUCKET_ID) ? PhotoController.getInstance(BabyApplication.getContext()).getAllPhotos() : PhotoController.getInstance(BabyApplication.getContext()).getPhotosByBucket(babyId), false);
    }


    /**
     * 按时间倒序排序后：
     * 1.根据照片日期，把其分组设置不同的的sectionIndex
     * 2.计算每组的section
     *
     * @param list 本地图片
     * @return 分组后的图片信息
     */
    private LocalPhotoTotalModel groupPhotosBySection(List<PhotoModel> list, boolean isCreateSave) {
        LocalPhotoTotalModel model = new LocalPhotoTotalModel();
        List<PhotoModel> indexList = new ArrayList<PhotoModel>();
        HashMap<Integer, List<PhotoModel>> allSectionMap = new HashMap<Integer, List<PhotoModel>>();
        // The time-jump offset serves as the id for the status lookup of every photo.
        long babyId = getTimeJumpOffset();
        sectionIndex = 1;
        int currentSection = 0;//当前分组
        if (list != null && list.size() > 0) {
            YMComparator comp = new YMComparator();
            // Sorts the caller's list in place, newest first; that same list object is later set
            // as the index list of the result.
            Collections.sort(list, comp);
            Map<String, Integer> sectionMap = new HashMap<String, Integer>();//当前日期分组项
            SparseIntArray indexMark = new SparseIntArray();
            int sIndex = 0;//当前分组第一张图片的位置
            int adj = 0;//矫正值
            HashMap<String, Integer> chinaDateBySection = new HashMap<String, Integer>();
            int listsize = list.size();
            for (int i = 0; i < listsize; i++) {
                PhotoModel photoModel = list.get(i);
                String section = photoModel.getChinaTime();
                // One store lookup per photo; the status is kept on the photo and read later by
                // buildPublishModels.
                int status = getPublishStatus(babyId, photoModel.Url);

                photoModel.setStatus(status);
                if (!sectionMap.containsKey(section)) {
                    // Worked example with columnCount 4. A first date at i 0 gives loop 0, adj 0
                    // and position 0+1*4=4. The next date at i 3 gives loop 3, adj 3 and position
                    // 3+2*4=11. The next date at i 8 gives loop 5, plus 1 because adj%4 is 3, so
                    // adj becomes 9 and position 9+3*4=21.
                    int loop = i - sIndex;
                    // The padding rounds the previous running total up to a multiple of
                    // columnCount before the size of the section just closed is added; with
                    // columnCount 4 the final else covers remainder 3.
                    if (adj % columnCount != 0) {
                        if (adj % columnCount == 1) {
                            loop += columnCount - 1;
                        } else if (adj % columnCount == 2) {
                            loop += columnCount - 2;
                        } else {
                            loop += columnCount - 3;
                        }
                    }
                    adj += loop;
                    // The stored value is adj plus sectionIndex times columnCount, because the i -
                    // i term is zero.
                    chinaDateBySection.put(section, i - i + adj + sectionIndex * columnCount);
                    photoModel.setSection(sectionIndex);
                    sectionMap.put(section, sectionIndex);
                    indexList.add(photoModel);
                    indexMark.put(sectionIndex, i);

                    List<PhotoModel> mayList = new ArrayList<PhotoModel>();
                    mayList.add(photoModel);
                    allSectionMap.put(sectionIndex, mayList);
                    // This section becomes the current one, and later photos whose date is already
                    // known are appended to its list.
                    currentSection = sectionIndex;
                    sectionIndex++;
                    sIndex = i;
                } else {
                    // The photo takes the section number mapped to its date but joins the list of
                    // the section opened last. These are the same section only when photos of one
                    // date sit next to each other in the sorted list.
                    int index = sectionMap.get(section);
                    photoModel.setSection(index);
                    if (allSectionMap.containsKey(currentSection)) {
                        List<PhotoModel> mayList = allSectionMap.get(currentSection);
                        mayList.add(photoModel);
                        allSectionMap.put(currentSection, mayList);
                    }
                }
            }
            // Only the full scan overwrites the stored positions.
            if (isCreateSave) {
                syncSectionMap(chinaDateBySection);
            }
        }
        model.setmIndexList(list);
        model.setAllMap(allSectionMap);
        return model;
    }

    /**
     * 同步本地时间线关系
     *
     * @param chinaDateBySection
     */
    private void syncSectionMap(HashMap<String, Integer> chinaDateBySection) {
        // Cleared first so that dates from an earlier scan do not remain beside the new positions.
        timeAxisPublishManager.clearSectionMap();
        timeAxisPublishManager.saveTempPhotoPositions(chinaDateBySection);
    }

    class YMComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePhotos((PhotoModel) lhs, (PhotoModel) rhs);
        }

        public int comparePhotos(PhotoModel lhs, PhotoModel rhs) {
            // Orders photos by time, newest first; for example, lhs 100 and rhs 200 compare as 1,
            // so the photo at 200 is placed first.
            long diffTime = rhs.getTime() - lhs.getTime();
            if (diffTime > 0) {
                return 1;
            } else if (diffTime < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public List<BucketModel> getBuckets() {
        return PhotoController.getInstance(BabyApplication.getContext()).getBuckets();
    }

    public List<PhotoModel> getPhotos() {
        // These selected photos are the ones SaveListTask turns into publish models.
        return PhotoController.getInstance(BabyApplication.getContext()).getSelectedPhotos();
    }

    public static class GetPhotoListEvent {
        public LocalPhotoTotalModel photoTotal;

        public GetPhotoListEvent(LocalPhotoTotalModel model) {
            this.photoTotal = model;
        }
    }

    /**
     * Posted right after PublishingEvent, with the same flag and latest photo time.
     */
    public static class SaveListEvent {
        public boolean isSave;
        public long latestTime;

        public SaveListEvent(boolean isSave, long latestTime) {
            this.isSave = isSave;
            this.latestTime = latestTime;
        }

    }

    public static class PostTimeLineResultEvent {
        public HttpResult result;

        public PostTimeLineResultEvent(HttpResult result) {
            this.result = result;
        }
    }

    public static class PublishingEvent {
        public long latestTime;
        public List<YuerPublishModel> publishList;
        public boolean forceSave;

        public PublishingEvent(List<YuerPublishModel> uploadInfoList, long latestTime, boolean forceSave) {
            this.latestTime = latestTime;
            this.publishList = uploadInfoList;
            this.forceSave = forceSave;
        }
    }

    public static class DelePublishingModeEvent {
        public boolean enabled = false;

        public DelePublishingModeEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private static class SaveListTask extends HttpRunnable {
        final TimeAxisPublishController controller;

        final boolean forceSave;

        SaveListTask(TimeAxisPublishController controller, boolean forceSave) {
            super();
            this.controller = controller;
            this.forceSave = forceSave;
        }

        @Override
        public void run() {
            // Reset so that the events carry the newest time of this batch only.
            controller.latestPhotoTime = 0;
            long babyId = controller.getTimeJumpOffset();
            String currBabySn = controller.getBabySn();
            String currBabyName = controller.getBabyNickname();
            // The selected photos are read here, before cleanSearch runs below.
            List<YuerPublishModel> uploadInfoList = TimeAxisPublishController.buildPublishModelsFor(controller, controller.getPhotos(), babyId, currBabySn, currBabyName, forceSave);
            // New models are stored before the timeline and axis entries are written.
            controller.countPublishing(uploadInfoList);
            controller.cleanSearch();
            List<TimeLineModel> timeLineModels = controller.toTimeLineModels(uploadInfoList, controller.getIdentityId(), controller.getIdentityName());
            //保存时间线数据
            controller.manager.updateTimeLines(timeLineModels);
            // Only when no publish is running are all stored models for the baby re-marked and
            // appended to the list that is passed on and posted.
            if (!controller.isPublishInProgress()) {
                List<YuerPublishModel> dbList = controller.markPublishList(forceSave);
                if (dbList != null && dbList.size() > 0) {
                    uploadInfoList.addAll(dbList);
                }
            }
            controller.uploadPublishList(uploadInfoList, forceSave);
            BabyTimeJumpDispatcher.getInstance().onJumpFinished();
            // Both events read latestPhotoTime after the models were built in this run.
            EventBus.getDefault().post(new TimeAxisPublishController.PublishingEvent(uploadInfoList, controller.latestPhotoTime, forceSave));
            EventBus.getDefault().post(new TimeAxisPublishController.SaveListEvent(forceSave, controller.latestPhotoTime));
        }
    }

    private static class LoadAllPhotosTask extends HttpRunnable {
        final TimeAxisPublishController controller;

        LoadAllPhotosTask(TimeAxisPublishController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public void run() {
            try {
                // Looper.prepare throws a RuntimeException when the thread already has a Looper,
                // as on a reused worker thread; catching it lets the scan still run.
                Looper.prepare();
            }catch (RuntimeException e){
                e.printStackTrace();
            }
            LocalPhotoTotalModel photoTotal = controller.buildLocalPhotoTotal();
            EventBus.getDefault().post(new TimeAxisPublishController.GetPhotoListEvent(photoTotal));
        }
    }

    private static class LoadBucketPhotosTask extends HttpRunnable {
        final TimeAxisPublishController controller;

        final long bucketId;

        LoadBucketPhotosTask(TimeAxisPublishController controller, long bucketId) {
            super();
            this.controller = controller;
            this.bucketId = bucketId;
        }

        @Override
        public void run() {
            // A bucket scan does not store section positions.
            LocalPhotoTotalModel photoTotal = controller.buildLocalPhotoTotalByBaby(bucketId);
            EventBus.getDefault().post(new TimeAxisPublishController.GetPhotoListEvent(photoTotal));
        }
    }
}
