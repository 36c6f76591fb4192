/*
 * Vaccine entry for the vaccination schedule, mapped to a database table through BaseDO and the
 * framework's column annotations. Schedule data such as name, month, descriptions and the free
 * flag sit in persisted fields. The per-user values (vaccination and notice times, the marked flag
 * and a formatted time string) carry @Transient; the first three also appear without @Transient in
 * VaccineUserDO. Instances sort by month through compareTo.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BaseDO;
import com.oblatia.sdk.common.database.annotation.Column;
import com.oblatia.sdk.common.database.annotation.Transient;

/**
 * 疫苗接种实体
 */
public class VaccineDO extends BaseDO implements Comparable<VaccineDO>{
	/** 
	 * 属性：疫苗接种日期，对应vaccinate_time
	 */
	@Transient
	private long vaccinate_time=0;
	/** 
	 * 属性：疫苗提醒日期，对应 notice_time,
	 */
	@Transient
	private long notice_time=0;
	/** 
	 * 属性：是否已接种，对应 is_mark,
	 */
	@Transient
	private boolean is_mark;
	/** 
	 * 属性：对应 is_useful
	 */
	private boolean is_useful;
	/** 
	 * 属性：此条疫苗描述（备注），对应 v_desc
	 */
	private String v_desc;
	/** 
	 * 属性：是否为非免费，对应 is_not_free
	 */
	private boolean is_not_free;
	/** 
	 * 属性：疫苗编号，对应 vid
	 */
	private int vid;
	/** 
	 * 属性：疫苗名称，对应 name,
	 */
	private String name;
	/** 
	 * 属性：排序序号，对应 orderId,
	 */
	@Column(column="orderId")//数据库表中对应的字段名
    private int order;
	/** 
	 * 属性：接种月份，对应 month
	 */
	private int month;
	/** 
	 * 属性：接种时间描述，对应 month_desc
	 */
	private String month_desc;
	/** 
	 * 属性：简介，对应 introduction
	 */
	private String introduction;
	/** 
	 * 属性：接种时间，对应 vaccinateTimeByFormat
	 */
	@Transient
	private String vaccinateTimeByFormat;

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
	
	public boolean getIs_useful() {
		return is_useful;
	}

	public String getV_desc() {
		return v_desc;
	}

	public void setV_desc(String v_desc) {
		this.v_desc = v_desc;
	}

	public boolean getIs_not_free() {
		return is_not_free;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setIs_useful(boolean is_useful) {
		this.is_useful = is_useful;
	}

	public void setIs_not_free(boolean is_not_free) {
		this.is_not_free = is_not_free;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getMonth_desc() {
		return month_desc;
	}

	public void setMonth_desc(String month_desc) {
		this.month_desc = month_desc;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getVaccinateTimeByFormat() {
		return vaccinateTimeByFormat;
	}

	public void setVaccinateTimeByFormat(String vaccinateTimeByFormat) {
		this.vaccinateTimeByFormat = vaccinateTimeByFormat;
	}

	/**
	 * Orders by month alone, ascending, so month 2 sorts before month 6. Integer.compare avoids
	 * the overflow that subtracting the months could hit, and equal months give 0 whatever their
	 * order value.
	 */
	@Override
	public int compareTo(VaccineDO vdo) {
		return Integer.compare(this.month, vdo.month);
	}
}
