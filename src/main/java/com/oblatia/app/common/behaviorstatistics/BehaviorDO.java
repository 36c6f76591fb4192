/*
 * One usage session as stored locally and later uploaded. The DAO queries name its columns by
 * these field names, such as mUid and mSysId. The controller fills the times with epoch
 * milliseconds converted to strings. Key pages are kept as a single comma-joined string:
 * setKeyPage builds it from a list of ids, and getKeyPageStrArray splits it back into a JSON array
 * for the upload request.
 */
package com.oblatia.app.common.behaviorstatistics;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * 用户行为统计实体类
 *
 */
public class BehaviorDO extends BaseDO {

    /**
     * Also the key the DAO matches for update and delete, so it must stay the same for the whole
     * session.
     */
    public long mSysId;// 本地记录序号（创建时间）
    /**
     * A value of 0 marks a row waiting for reassignment once a virtual id arrives.
     */
    public int mUid;// 用户ID(未登录时为虚拟ID)
    public int mMode;// 用户类型
    public String mStartPage;// 进入的页面名
    public String mStartTime;// 开始时间
    public String mEndPage;// 结束的页面名
    public String mEndTime;// 离开的时间
    /**
     * For example, ids 3 and 5 are stored as 3,5.
     */
    public String mKeyPageStr; // 关键页面id
    public int mPageCount = 0;// 浏览的总页面数

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public long getSysId() {
        return mSysId;
    }

    public void setSysId(long sysId) {
        this.mSysId = sysId;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public String getStartPage() {
        return mStartPage;
    }

    public void setStartPage(String startPage) {
        this.mStartPage = startPage;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndPage() {
        return mEndPage;
    }

    public void setEndPage(String endPage) {
        this.mEndPage = endPage;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getKeyPageStr() {
        return mKeyPageStr;
    }

    public void setKeyPageStr(String keyPageStr) {
        this.mKeyPageStr = keyPageStr;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    /**
     * Joins the ids with commas. If joining throws, the exception is printed and the previous
     * string is kept.
     */
    public void setKeyPage(List<Integer> keyPages) {
        try {
            mKeyPageStr = StringUtils.join(keyPages, ",");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the stored string on commas into a JSON array of strings, not numbers: 3,5 becomes
     * ["3","5"]. A null string gives an empty array.
     */
    public JSONArray getKeyPageStrArray() {
        JSONArray array = new JSONArray();
        try {
            if (null == mKeyPageStr) {
                return array;
            }
            String[] keys = mKeyPageStr.split(",");
            if (keys == null || keys.length == 0) {
                return array;
            }
            for (String key : keys) {
                array.put(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("mSysId:").append(mSysId).append("\n")
                .append("mUid:").append(mUid).append("\n").append("mModel:").append(mMode)
                .append("\n").append("mStartPage:").append(mStartPage).append("\n")
                .append("mStartTime:").append(mStartTime).append("\n").append("mEndPage:")
                .append(mEndPage).append("\n").append("mEndTime:").append(mEndTime)
                .append("\n").append("mKeyPageStr:").append(getKeyPageStr()).append("\n")
                .append("keypage:").append(getKeyPageStrArray().toString()).append("\n")
                .append("mPageCount:").append(mPageCount).append("\n");
        return sb.toString();
    }
}
