/*
 * Keeps the local database records behind publishing timeline photos, all through the inherited
 * baseDAO. There are three kinds of row: formal YuerPublishModel rows, temporary
 * TempYuerPublishModel rows that mirror an upload batch, and TempPhotoModel rows that map dates to
 * list positions. Status codes are 0 failed, 1 pending, 2 succeeded and 4 uploading.
 * uploadPublishList saves pending temps, starts the upload utility and updates each temp as
 * callbacks arrive. deleteTempList later copies temp status and needSync onto formal rows with the
 * same userId and vid, then deletes the temps. The has, isIdle and count methods read these states
 * to tell whether work is still in flight.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeManager;
import com.velmefen.baby.ui.util.BabyQiniuUploadUtil;
import com.velmefen.baby.ui.util.BabyQiniuUrl;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;
import com.oblatia.framework.biz.util.imageuploader.ImageUploadListener;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance serves every caller; it holds no fields of its own, so all state lives in
 * the database.
 */
@Singleton
public class TimeAxisPublishManager extends BabyTimeManager {

    /**
     * @Inject 标记构造方法，dagger会启用“即时绑定”特性，
     * 不用将这个类纳入到Module中，就能直接注入这个类
     */
    @Inject
    public TimeAxisPublishManager() {
    }

    /**
     * Relays upload callbacks to callers; model is the temp row found by file path, which is null
     * when nothing matched and always null in onProcess.
     */
    public interface Publish2QiniuListener {
        void onSuccess(String filePath, YuerPublishModel model);

        void onFail(String filePath, String errorMsg, YuerPublishModel model);

        void onProcess(String filePath, int percent, YuerPublishModel model);
    }
    // Status Start
    /*****
     * 将所有待发送的图片，全部改为 等待上传状态
     */
    public void markPending(long userId) {
        // Status 1 is pending; updateStatus decides which rows are skipped.
        updateStatus(userId, 1);
    }

    /*****
     * 将所有待发送的图片，全部改为正在上传状态
     */
    public void markUploading(long userId) {
        // Status 4 is uploading.
        updateStatus(userId, 4);
    }

    /*****
     * 将所有待发送的图片，全部改为上传失败状态
     */
    public void markFailed(long userId) {
        // Status 0 is failed; because updateStatus skips rows already at 0 or 2, this only moves
        // the remaining temps, such as pending and uploading ones.
        updateStatus(userId, 0);
    }

    /**
     * 回收正在上传状态的正式数据，全部标记为等待重传
     *
     * @param userId
     * @return 回收的数据list，没有时为null
     */
    public List<YuerPublishModel> reclaimUploading(long userId) {
        // Returns null, not an empty list, when nothing is uploading, so callers must null-check.
        List<YuerPublishModel> toReclaimList = null;
        toReclaimList = getUploadingPublish(userId);
        List<YuerPublishModel> needSyncList = null;
        if (toReclaimList != null && toReclaimList.size() > 0) {
            int size = toReclaimList.size();
            needSyncList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                YuerPublishModel model = toReclaimList.get(i);
                // Status 1 puts the row back to pending so a later run picks it up; the same
                // objects are both saved and returned.
                model.setStatus(1);
                needSyncList.add(model);
            }
            savePublishList(needSyncList);
        }
        return needSyncList;
    }

    /*****
     * 更新临时数据的状态，已成功和已失败的除外
     *
     * @param status
     * @return 更新的条数
     */
    public int updateStatus(long userId, int status) {
        // Acts on temp rows only, and rows already succeeded (2) or failed (0) keep their status.
        // Example: temps at 1, 4, 2 and 0 with status 4 change two rows and return 2.
        TempYuerPublishModel updateModel = new TempYuerPublishModel();
        updateModel.setStatus(status);
        String excluColumnNames[] = {"status"};
        int count = baseDAO.update(
                updateModel,
                WhereBuilder.create("userId", "=", userId).and("status", "!=",
                        2).and("status", "!=",
                        0), excluColumnNames);
        LogUtils.debug("status:" + status + ",size:" + count);
        return count;
    }
    // Status Stop

    /**
     * 是否有未完成的记录（临时数据，或者正在上传、上传失败的正式数据）
     *
     * @param userId
     * @return
     */
    public boolean hasPendingPublish(long userId) {
        // True when temps are pending or uploading; otherwise it falls back to formal rows and
        // sums uploading (4) plus failed (0), so succeeded rows never count.
        boolean hasUnfinish = hasUnfinished(userId);
        if (!hasUnfinish) {
            int publishUnfinish = 0;
            publishUnfinish = countUploadingPublish(userId)
                    + countFailedPublish(userId);
            hasUnfinish = publishUnfinish > 0;
        }
        return hasUnfinish;
    }

    /**
     * 临时数据中是否有等待上传或者正在上传的记录
     *
     * @param userId
     * @return
     */
    public boolean hasUnfinished(long userId) {
        // Pending (1) is checked first, and the uploading (4) query runs only when no temp is
        // pending.
        boolean hasUninsert = countTempByStatus(userId, 1) > 0;
        if (!hasUninsert) {
            int uploading = countUploadingTemp(userId);
            hasUninsert = hasUninsert || uploading > 0;
        }
        return hasUninsert;
    }

    /**
     * 临时数据中是否有正在上传的图片
     *
     * @param userId
     * @return
     */
    public boolean hasUploading(long userId) {
        int uploading = countUploadingTemp(userId);
        return uploading > 0;
    }

    public void deleteTempByVid(long userId, long vid) {
        WhereBuilder ww = WhereBuilder.create("vid", "=", vid).and("userId",
                "=", userId);
        // Removes the temp whatever its status and without copying it to the formal row first,
        // unlike deleteTempList.
        baseDAO.delete(TempYuerPublishModel.class, ww);
    }

    public void deletePendingByUser(long userId) {
        // Only formal rows still pending (1) are removed; uploading, failed and succeeded rows
        // stay.
        WhereBuilder ww = WhereBuilder.create("userId", "=", userId).and("status", "=", 1);
        baseDAO.delete(YuerPublishModel.class, ww);
    }
    /********************* Temp Start **********************************/

    /**
     * 批量创建临时数据
     *
     * @param publishBeans 要转成临时数据的正式数据
     * @param ifUploading  是否要存成正在上传
     */
    public void saveTempPublish(List<YuerPublishModel> publishBeans, boolean ifUploading) {
        // A null or empty input still reaches saveAll, with an empty list.
        List<TempYuerPublishModel> temps = new ArrayList<>();
        if (publishBeans != null && publishBeans.size() > 0) {
            int size = publishBeans.size();
            for (int i = 0; i < size; i++) {
                TempYuerPublishModel temp = new TempYuerPublishModel();
                YuerPublishModel publish = publishBeans.get(i);
                // Copies only userId, vid, status, file path and file name; needSync is not
                // copied. vid is what deleteTempList later uses to find the matching formal row.
                temp.setUserId(publish.getUserId());
                temp.setVid(publish.getVid());
                if (ifUploading) {
                    temp.setStatus(4);
                } else {
                    temp.setStatus(1);
                }
                // The file path copied here is the key findTempByPath matches when upload
                // callbacks arrive.
                temp.setStrFilePathName(publish.getStrFilePathName());
                temp.setStrFileName(publish.getStrFileName());
                temps.add(temp);
            }
        }
        baseDAO.saveAll(temps);
    }

    /**
     * @return int 所有临时数据的总记录数
     */
    public int countAllTemp() {
        // The userId >= 0 filter is not tied to one user, so this is a total across users.
        return baseDAO.count(TempYuerPublishModel.class, WhereBuilder.create("userId", ">=", 0));
    }

    public List<TempYuerPublishModel> getTempByStatus(long userId, int status) {
        Selector selector = Selector.from(TempYuerPublishModel.class).where("userId", "=", userId).and("status", "=", status);
        return baseDAO.query(TempYuerPublishModel.class, selector);
    }

    public List<TempYuerPublishModel> getUnfinishedTemp(long userId) {
        Selector selector = Selector.from(TempYuerPublishModel.class).where("status", "!=", 2).and("userId", "=", userId);
        return baseDAO.query(TempYuerPublishModel.class, selector);
    }

    public List<TempYuerPublishModel> getFinishedTemp(long userId) {
        Selector selector = Selector.from(TempYuerPublishModel.class).where("status", "==", 2).and("userId", "=", userId);
        return baseDAO.query(TempYuerPublishModel.class, selector);
    }


    public int countSucceededTemp(long userId) {
        return countTempByStatus(userId, 2);
    }

    public int countUploadingTemp(long userId) {
        return countTempByStatus(userId, 4);
    }

    private int countTempByStatus(long userId, int status) {
        Selector selector = Selector.from(TempYuerPublishModel.class).where("userId", "=", userId).and("status", "=", status);
        List<TempYuerPublishModel> temps = baseDAO.query(TempYuerPublishModel.class, selector);
        // A null query result counts as zero.
        return temps != null ? temps.size() : 0;
    }

    public boolean isIdle(long userId) {
        // Idle means no temp is pending (1) or uploading (4); failed and succeeded temps do not
        // block it.
        List<TempYuerPublishModel> pendingList = getTempByStatus(userId, 1);
        if (pendingList != null && pendingList.size() > 0) {
            return false;
        } else {
            int uploading = countUploadingTemp(userId);
            return uploading <= 0;
        }
    }

    public void deleteAllTempByUser(long userId) {
        // Goes through deleteTempList so each temp's status reaches its formal row before the temp
        // is deleted.
        List<TempYuerPublishModel> temps = getTempByUser(userId);
        deleteTempList(temps);
    }

    public void deleteTempList(List<TempYuerPublishModel> temps) {
        if (temps != null && temps.size() > 0) {
            int size = temps.size();
            for (int i = 0; i < size; i++) {
                TempYuerPublishModel temp = temps.get(i);
                // 把临时数据的状态同步到正式数据
                syncPublishFromTemp(temp);
            }
            // Deletion must come after the sync loop; deleting first would lose the status and
            // needSync the formal rows still need.
            baseDAO.deleteAll(temps);
        }
    }

    public int deleteAllTempAndCount(long userId) {
        deleteAllTempByUser(userId);
        // The returned count covers every user's temp rows, so a nonzero result can come from
        // other users.
        return countAllTemp();
    }


    public List<TempYuerPublishModel> getTempByUser(long userId) {
        Selector selector = Selector.from(TempYuerPublishModel.class).where("userId", "=", userId);
        return baseDAO.query(TempYuerPublishModel.class, selector);
    }

    public int countTempByUser(long userId) {
        List<TempYuerPublishModel> temps = getTempByUser(userId);
        return temps != null ? temps.size() : 0;
    }

    /**
     * 根据userId 和图片地址，获取一条临时数据
     *
     * @param userId
     * @param path
     * @return
     */
    private TempYuerPublishModel findTempByPath(long userId, String path) {
        TempYuerPublishModel model = null;
        Selector selector = Selector.from(TempYuerPublishModel.class).where("userId", "=", userId).and("strFilePathName", "=", path);
        // findFirst yields one row, so if the same path is stored twice for a user, each callback
        // updates only one of them; null when none match.
        model = baseDAO.findFirst(TempYuerPublishModel.class, selector);
        return model;
    }

    /********************* Temp Stop ***********************************/

    /********************* Publish Start **********************************/

    /**
     * 将普通数据模型，转换为七牛的模型
     *
     * @param beans
     * @return 七牛的模型
     */
    public List<UnUploadPicModel> toUnUploadModels(List<YuerPublishModel> beans) {
        // A null list gives an empty list; time, status, token, file name and path are copied,
        // while userId and vid are not.
        List<UnUploadPicModel> newBeans = new ArrayList<>();
        if (beans != null) {
            int size = beans.size();
            for (int i = 0; i < size; i++) {
                YuerPublishModel bean = beans.get(i);
                UnUploadPicModel newBean = new UnUploadPicModel();
                newBean.setTime(bean.getTime());
                newBean.setStatus(bean.getStatus());
                newBean.setStrToken(bean.getStrToken());
                newBean.setStrFileName(bean.getStrFileName());
                newBean.setStrFilePathName(bean.getStrFilePathName());
                newBeans.add(newBean);
            }
        }
        return newBeans;
    }

    /**
     * PhotoModel转换为TempPhotoModel
     *
     * @param beans
     * @return
     */
    public List<TempPhotoModel> toTempPhotoModels(List<PhotoModel> beans) {
        // Only time and chinaTime are carried over; pos is not set here.
        List<TempPhotoModel> newBeans = new ArrayList<TempPhotoModel>();
        if (beans != null) {
            int size = beans.size();
            for (int i = 0; i < size; i++) {
                PhotoModel bean = beans.get(i);
                TempPhotoModel newBean = new TempPhotoModel();
                newBean.setTime(bean.getTime());
                newBean.setChinaTime(bean.getChinaTime());
                newBeans.add(newBean);
            }
        }
        return newBeans;
    }

    /**
     * 批量上传图片到七牛
     *
     * @param userId
     * @param beans
     */
    public void uploadPublishList(long userId, List<YuerPublishModel> beans, Publish2QiniuListener listener) {
        // 1、保存临时记录
        saveTempPublish(beans, false);
        // 2、创建监听
        ImageUploadListener uploadListener = new ImageUploadListener() {
            // The callback key is matched against the temp's strFilePathName, which is why the
            // temps are saved before the upload starts.
            @Override
            public void onSuccess(String strFileCacheKey) {
                // 重新获取一次
                TempYuerPublishModel temp = findTempByPath(userId,
                        strFileCacheKey);
                if (temp != null) {
                    // Success sets status 2 and needSync 1, and updateTempStatus writes just those
                    // two columns; deleteTempList later copies them onto the formal row.
                    temp.setStatus(2);
                    temp.setNeedSync(1);
                    updateTempStatus(temp);
                }
                // The caller is notified even when no temp matched, and then receives a null
                // model.
                listener.onSuccess(strFileCacheKey, temp);
            }

            @Override
            public void onFail(String strFileCacheKey, String errorCode, String strError) {
                LogUtils.debug("errorMsg:" + strError);
                // 重新获取一次
                TempYuerPublishModel temp = findTempByPath(userId,
                        strFileCacheKey);
                if (temp != null) {
                    // Failure sets status 0 and clears needSync, so later updateStatus calls leave
                    // this row alone.
                    temp.setStatus(0);
                    temp.setNeedSync(0);
                    updateTempStatus(temp);
                }
                listener.onFail(strFileCacheKey, strError, temp);
            }

            @Override
            public void onProcess(String strFileCacheKey, int process) {
                // Progress carries no model, so callers must not rely on it here.
                listener.onProcess(strFileCacheKey, process, null);
            }
        };
        // 3、开始上传
        BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).startUpload(toUnUploadModels(beans), true, getUploadParam(), uploadListener);
    }

    /**
     * 批量保存tempPhotoModels
     *
     * @param beans
     * @return
     */
    public int saveTempPhotos(List<TempPhotoModel> beans) {
        // Null or empty input returns 0 without touching the database; otherwise the result is
        // whatever saveAll reports.
        int column = 0;
        if (beans != null && beans.size() > 0) {
            column = baseDAO.saveAll(beans);
        }
        return column;
    }

    /**
     * 记录时间轴的位置，保存每个时间对应的pos
     *
     * @param paramsList
     * @return
     */
    public int saveTempPhotoPositions(HashMap<String, Integer> paramsList) {
        List<TempPhotoModel> beans = new ArrayList<TempPhotoModel>();
        // Each key is a date string that parseChineseDate turns into time; a null Integer value
        // would throw when unboxed into pos.
        for (Map.Entry<String, Integer> entry : paramsList.entrySet()) {
            String chinaTime = entry.getKey();
            int pos = entry.getValue();
            TempPhotoModel newBean = new TempPhotoModel();
            newBean.setChinaTime(chinaTime);
            newBean.setTime(BabyTimeUtil.parseChineseDate(chinaTime));
            newBean.setPos(pos);
            beans.add(newBean);
        }

        return saveTempPhotos(beans);
    }

    /**
     * 批量保存tempPhotoModels
     *
     * @param beans
     * @return
     */
    public int savePhotoModels(List<PhotoModel> beans) {
        // Rows saved this way carry time and chinaTime but no pos.
        return saveTempPhotos(toTempPhotoModels(beans));
    }

    /**
     * 根据时间，获取时间最近的记录的pos
     *
     * @param time
     * @return
     */
    public int getNearestPhotoPos(long time) {
        LogUtils.debug("token_at:" + time);
        long nearTime = 0;
        int pos = 0;
        // Sorts rows by distance from time, breaks ties toward the later time and keeps one row.
        // Example: time 100 with rows at 90 and 110, both 10 away, returns the row at 110. No
        // userId filter is applied.
        String sql = "Select * from "
                + TableUtils.getTableName(TempPhotoModel.class)
                + " order By ABS(time - " + time + ") asc, time desc" + " limit 1";
        List<TempPhotoModel> list = baseDAO.queryBySql(sql, TempPhotoModel.class, new String[]{});
        // With no rows, pos stays 0, and nearTime is only used for logging.
        if (list != null && list.size() > 0) {
            TempPhotoModel model = list.get(0);
            nearTime = model.getTime();
            pos = model.getPos();
        }
        LogUtils.debug("nearTime:" + nearTime);
        return pos;
    }

    /**
     * 清空记录的时间轴位置
     */
    public int clearSectionMap() {
        // Deletes every TempPhotoModel row, whatever its date or user.
        return baseDAO.deleteAll(TempPhotoModel.class);
    }

    public int countAllTempPhotos() {
        // Counts rows whose columnId is zero or more.
        return baseDAO.count(TempPhotoModel.class, WhereBuilder.create("columnId", ">=", 0));
    }

    /**
     * 将YuerPublishModel转换为所需的json数组
     *
     * @param beans
     * @return
     */
    public JSONArray toPublishJson(List<YuerPublishModel> beans, int identityId, String callerName) {
        // Null or empty input gives an empty array.
        JSONArray array = new JSONArray();
        if (beans != null && beans.size() > 0) {
            int size = beans.size();
            for (int i = 0; i < size; i++) {
                YuerPublishModel bean = beans.get(i);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("vid", bean.getVid());
                    // 构造服务器端，需要的地址
                    String fullUrl = BabyQiniuUrl.toFullUrl(bean.getStrFileName());
                    obj.put("picture_url", fullUrl);
                    // Every entry is sent with is_private 0, and updated_at is read afresh for
                    // each entry, so it reflects the time of the call.
                    obj.put("is_private", 0);
                    obj.put("taken_at", bean.getTime());
                    obj.put("updated_at", BabyTimeUtil.currentTimeSecondsGmt8());
                    obj.put("identity_name", callerName);
                    obj.put("identity_id", identityId);
                } catch (JSONException e) {
                    // A put failure is only logged, and the partly filled object is still added to
                    // the array.
                    e.printStackTrace();
                }
                array.put(obj);
            }
        }
        return array;
    }

    /**
     * 根据userId，和原始的图片地址，获取一条正式数据
     *
     * @param userId
     * @param path
     * @return
     */
    public YuerPublishModel findPublishByPath(long userId, String path) {
        YuerPublishModel yuerPublishModel = null;
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId).and("strFilePathName", "=", path);
        // Returns null when no row matches.
        yuerPublishModel = baseDAO.findFirst(YuerPublishModel.class, selector);
        return yuerPublishModel;
    }

    /***************MediaOperater Start *****************/
    public YuerPublishModel findPublishBySignAndPath(long userId, String sign, String path) {
        YuerPublishModel yuerPublishModel = null;
        // Like findPublishByPath, with babySign as an extra filter.
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId).and("babySign", "=", sign).and("strFilePathName", "=", path);
        yuerPublishModel = baseDAO.findFirst(YuerPublishModel.class, selector);
        return yuerPublishModel;
    }

    /**
     * 数据库操作，保存上传结果数据
     *
     * @param datas
     */
    public int savePublishList(List<YuerPublishModel> datas) {
        // reclaimUploading relies on this to persist its status changes.
        return baseDAO.saveAll(datas);
    }

    public List<YuerPublishModel> getSucceededPublish(long userId) {
        return getPublishByStatus(userId, 2);
    }


    public List<YuerPublishModel> getUploadingPublish(long userId) {
        return getPublishByStatus(userId, 4);
    }

    private List<YuerPublishModel> getPublishByStatus(long userId, int status) {
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId).and("status", "=", status);
        return baseDAO.query(YuerPublishModel.class, selector);
    }

    public int countPublishByStatus(long userId, int status) {
        List<YuerPublishModel> lists = getPublishByStatus(userId, status);
        // Both null and empty results count as zero.
        return lists != null && lists.size() > 0 ? lists.size() : 0;
    }

    public int countUploadingPublish(long userId) {
        return countPublishByStatus(userId, 4);
    }

    public int countFailedPublish(long userId) {
        return countPublishByStatus(userId, 0);
    }

    public List<YuerPublishModel> getFailedPublish(long userId) {
        return getPublishByStatus(userId, 0);
    }

    public List<YuerPublishModel> getPublishByStatusAndSync(long userId, int status, int needSync) {
        // Example: status 2 with needSync 1 selects formal rows whose upload succeeded and whose
        // temp was copied over by deleteTempList.
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId)
                .and("status", "=", status).and("needSync", "=", needSync);
        return baseDAO.query(YuerPublishModel.class, selector);
    }

    public List<YuerPublishModel> getPublishBySignStatusAndSync(long userId, String sign, int status, int needSync) {
        // Same as getPublishByStatusAndSync, with babySign as an extra filter.
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId).and("babySign", "=", sign)
                .and("status", "=", status).and("needSync", "=", needSync);
        return baseDAO.query(YuerPublishModel.class, selector);
    }

    /*****
     * 除了成功，其他状态的都查询出来
     *
     * @param userId
     * @return
     */
    public List<YuerPublishModel> getUnfinishedPublish(long userId) {
        // Status != 2 returns failed, pending and uploading rows together.
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId).and("status", "!=", 2);
        return baseDAO.query(YuerPublishModel.class, selector);
    }

    public List<YuerPublishModel> getAllPublish(long userId) {
        Selector selector = Selector.from(YuerPublishModel.class).where("userId", "=", userId);
        return baseDAO.query(YuerPublishModel.class, selector);
    }

    /**
     * 获取可以显示的数据，临时数据中有未完成的记录时取出temp中的记录，否则取出正在上传的和上传失败的正式数据
     *
     * @param userId
     * @return
     */
    public List<YuerPublishModel> getPublishForDisplay(long userId) {
        List<YuerPublishModel> beans = null;
        // While temps are pending or uploading, every temp row for the user is returned, finished
        // ones included. Otherwise the result is the formal uploading (4) rows followed by the
        // failed (0) rows, and pending and succeeded rows are left out.
        if (hasUnfinished(userId)) {
            Selector selector = Selector.from(TempYuerPublishModel.class).where("userId", "=", userId);
            beans = (List) baseDAO.query(TempYuerPublishModel.class, selector);
        } else {
            beans = new ArrayList<>();
            List<YuerPublishModel> successList = getUploadingPublish(userId);
            List<YuerPublishModel> failedList = getFailedPublish(userId);
            if (successList != null) {
                beans.addAll(successList);
            }
            if (failedList != null) {
                beans.addAll(failedList);
            }

        }
        return beans;
    }

    /**
     * 单个更新
     *
     * @param publishModel
     * @return
     */
    public int updatePublishStatus(YuerPublishModel publishModel) {
        // 指定的列更新
        return baseDAO.update(publishModel, "status", "needSync", "userId");
    }

    /**
     * Builds a fresh model that holds only the columns to write, then updates every formal row
     * with the same userId and vid. strFilePathName and the other fields keep their stored values,
     * and the result is 0 when no formal row matches.
     */
    private int syncPublishFromTemp(TempYuerPublishModel tempModel) {
        YuerPublishModel model = new YuerPublishModel();
        model.setVid(tempModel.getVid());
        model.setUserId(tempModel.getUserId());
        model.setStatus(tempModel.getStatus());
        model.setNeedSync(tempModel.getNeedSync());
        model.setStrFileName(tempModel.getStrFileName());
        // 更新同一个vid的文件
        WhereBuilder whereBuilder = WhereBuilder.create("userId", "=", tempModel.getUserId()).and("vid", "=", tempModel.getVid());
        return baseDAO.update(model, whereBuilder, "status", "needSync", "userId", "strFileName");
    }

    public int updateTempStatus(TempYuerPublishModel model) {
        // Writes only the status and needSync columns of the given temp.
        return baseDAO.update(model, "status", "needSync");
    }

    /**
     * 指定批量更新状态
     *
     * @param publishModels
     * @return
     */
    public int updatePublishBatch(List<YuerPublishModel> publishModels) {
        // Updates only status, needSync and userId for each model in the list.
        return baseDAO.updateAll(publishModels, new String[]{"status", "needSync", "userId"});
    }

    public int insertPublishList(List<YuerPublishModel> publishModels) {
        return baseDAO.insertAll(publishModels);
    }

    public int insertTempList(List<TempYuerPublishModel> tempModels) {
        return baseDAO.insertAll(tempModels);
    }

    public int countPublishByVid(long userId, String sign, long vid) {
        int count = 0;
        // Counts by userId and vid; sign is not part of the filter.
        WhereBuilder ww = WhereBuilder.create("userId", "=", userId).and("vid", "=", vid);
        count = baseDAO.count(YuerPublishModel.class, ww);
        return count;
    }

    public void deletePublishByVid(long userId, long vid) {
        // Removes formal rows for this vid and user; any matching temp row stays.
        WhereBuilder ww = WhereBuilder.create("vid", "=", vid).and("userId",
                "=", userId);
        baseDAO.delete(YuerPublishModel.class, ww);
    }

    /**
     * 删除这些正式数据
     */
    public int removePublishes(List<YuerPublishModel> publishModels) {
        return baseDAO.deleteAll(publishModels);
    }

    /**
     * 暂停上传队列
     */
    public void pauseFailedUploads() {
        // Pauses the shared upload utility; no row's status changes here, so rows keep their
        // status until reclaimUploading or the mark methods run.
        BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).pause();
    }

    public int countPublishByFileName(long userId, String babySign, String strFileName) {
        int count = 0;
        // Matches on userId and strFileName only; babySign does not narrow the count.
        WhereBuilder ww = WhereBuilder.create("userId", "=", userId).and("strFileName", "=", strFileName);
        count = baseDAO.count(YuerPublishModel.class, ww);
        return count;
    }
    /***************MediaOperater Stop *****************/
}
