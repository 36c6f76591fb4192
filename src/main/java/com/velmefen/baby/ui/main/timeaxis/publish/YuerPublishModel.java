/*
 * Holds one formal publish row: a photo's local path, the file name it was uploaded under, its
 * upload status and sync flag, and the user and vid that identify it. TimeAxisPublishManager
 * queries, updates and deletes these rows by userId together with vid, status, needSync, babySign
 * or file path. Temp rows copy userId, vid, path and name from it during an upload.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;

/**
 * 正式数据
 *
 */
public class YuerPublishModel extends BabyBaseDO {
    /**
     * The local path is what upload callbacks are matched against; it is empty by default.
     */
    private String strFilePathName = "";
    private String strFileName = "";
    /**
     * Starts at 0, so a new row counts as failed to countFailedPublish until its status is set.
     */
    private int status = 0;// 0 失败，1 等待上传，2 成功，4 上传中
    private String strToken = "";
    /**
     * Set to 1 by a successful upload and 0 by a failed one on the temp row, then copied here when
     * the temps are deleted.
     */
    private int needSync = 0;// 是否需要入库
    private String thumbUrl = "";
    /**
     * userId and vid together identify a row; the manager's sync and delete-by-vid calls select on
     * this pair.
     */
    @MultiUnique
    private long userId;
    @MultiUnique
    private long vid;
    private long time;
    private String babyName;
    private long upTime;// 上传时间
    private String babySign;// 当前宝宝的标识

    public String getBabyName() {
        return babyName;
    }

    public String getBabySign() {
        return babySign;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBabySign(String babySign) {
        this.babySign = babySign;
    }

    @Override
    public int getColumnId() {
        return columnId;
    }

    public String getStrFilePathName() {
        return strFilePathName;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public int getStatus() {
        return status;
    }

    public String getStrToken() {
        return strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    @Override
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public void setStrFilePathName(String strFilePathName) {
        this.strFilePathName = strFilePathName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public int getNeedSync() {
        return needSync;
    }

    public void setNeedSync(int needSync) {
        this.needSync = needSync;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
