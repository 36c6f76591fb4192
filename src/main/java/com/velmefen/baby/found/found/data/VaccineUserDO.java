/*
 * A user's own record for one vaccine, linked to the schedule by vid. It stores the vaccination
 * time, notice time and marked flag that VaccineDO holds only as transient fields.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BaseDO;

import java.io.Serializable;

/**
 * 用户疫苗接种记录
 */
public class VaccineUserDO extends BaseDO implements Serializable {
	/** 
	 * 当前数据是否需要上传 
	 */
	private boolean isUpLoad = true;
	
	/** 
	 * 属性：疫苗编号，对应 vid
	 */
	private int vid;
	/** 
	 * 属性：疫苗接种日期，对应 vaccinate_time
	 */
	private long vaccinate_time=0;
	/** 
	 * 属性：疫苗提醒日期，对应 notice_time,
	 */
	private long notice_time=0;
	/** 
	 * 属性：是否已接种，对应 is_mark,
	 */
	private boolean is_mark;

	/**
	 * isUpLoad starts true, so a new record counts as needing upload until this is called with
	 * false.
	 */
	public void setIsUpLoad(boolean isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	public boolean getIsUpLoad() {
		return isUpLoad;
	}
	
	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public long getVaccinate_time() {
		return vaccinate_time;
	}

	public void setVaccinate_time(long vaccinate_time) {
		this.vaccinate_time = vaccinate_time;
	}

	public long getNotice_time() {
		return notice_time;
	}

	public void setNotice_time(long notice_time) {
		this.notice_time = notice_time;
	}

	public boolean getIs_mark() {
        return is_mark;
    }

    public void setIs_mark(boolean is_mark) {
        this.is_mark = is_mark;
    }
}
