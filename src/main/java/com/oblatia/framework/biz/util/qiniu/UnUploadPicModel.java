package com.oblatia.framework.biz.util.qiniu;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * A picture waiting for upload to the image server: its key (file name on the server), local path,
 * upload token and state (0 waiting, 1 uploading). Kept in the database until uploaded.
 */
public class UnUploadPicModel extends BaseDO {
    /** 上传后的文件名 */
    public String strFileName = "";
    /** 本地路径 */
    public String strFilePathName = "";
    /** 上传token */
    public String strToken = "";
    /** 0：等待上传，1：上传中 */
    public int status = 0;
    public long time;

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrFilePathName() {
        return strFilePathName;
    }

    public void setStrFilePathName(String strFilePathName) {
        this.strFilePathName = strFilePathName;
    }

    public String getStrToken() {
        return strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public int getStatus() {
        return status;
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
}
