/*
 * Describes one reminder row, selected elsewhere by its type, and derives the next moment it
 * should fire. The constructor fills defaults (enabled, a string resource as content, the evening
 * time) and then calls computeCalendar. That method combines an optional stored date with the
 * "HH:mm" reminder time and moves the result a day ahead if it is already past. The calendar field
 * is not persisted, so code that loads a row must call computeCalendar again before reading it.
 * The setters only change the stored strings and do not recompute the calendar.
 */
package com.velmefen.baby.remind.data;

import android.content.Context;

import com.velmefen.baby.R;
import com.velmefen.baby.app.BabyApp;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.common.database.annotation.Unique;

import java.util.Calendar;

/**
 * 提醒时间实体
 */
public class ReminderDO extends BaseDO {

	/**
	 * Marked unique for the database layer, and the manager's lookups select a single reminder by
	 * this value.
	 */
	@Unique
	public int type; // 类型
	public String strContent; // 内容
	/**
	 * Not persisted; computeCalendar rebuilds it from strComputeDate and strReminderTime.
	 */
	public transient Calendar calendar;
	public String strComputeDate; // 计算日期
	public boolean enable; // 是否开启
    public boolean enableByUser; //是否用户开启
	/**
	 * Kept as "HH:mm" text; both time getters split it on the colon.
	 */
	public String strReminderTime;// 提醒的时间
	// 提前提醒量
	public int alarm_inadvance = 0; // 表示不提前
	public int days;
	@Transient
	String eveningTime = "20:00";
	@Transient
	String morningTime = "10:00";

	public ReminderDO() {
		this.type = type;
		this.enable = true;
		this.strContent = context.getString(R.string.push_content_yimiao);
		// Defaults to the evening time, so a new reminder fires at 20:00 unless a setter changes
		// the time and computeCalendar runs again.
		strReminderTime = eveningTime;
		computeCalendar();
	}

	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor calls getString on it.
	 */
	private Context context = BabyApp.getContext();

	public long notifyId;

        public void computeCalendar(){
                // Starts from the current moment unless a compute date is stored. It then fixes
                // the hour and minute from strReminderTime and zeroes the seconds.
                Calendar rFuture = (Calendar) Calendar.getInstance().clone();
                if (!StringToolUtils.isEmpty(strComputeDate)) {
                    rFuture = DateUtils.parseCalendar(strComputeDate);
		}
		int hour = getReminderTimeHour();
		int minute = getReminderTimeMinute();
                rFuture.set(Calendar.HOUR_OF_DAY, hour);
                rFuture.set(Calendar.MINUTE, minute);
                rFuture.set(Calendar.SECOND, 0);

		// 时间已过则顺延到下一天
		if (rFuture.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			rFuture.add(Calendar.DAY_OF_MONTH, 1);
		}

		this.calendar = rFuture;
	}


        public int getReminderTimeHour() {
            // "08:30" splits into "08" and "30", giving hour 8; the fallback of 8 applies only
            // when the split yields no parts.
            String[] timeArr = strReminderTime.split(":");
            return (timeArr.length > 0) ? Integer.valueOf(timeArr[0]) : 8;
	}

        public int getReminderTimeMinute() {
            String[] timeArr = strReminderTime.split(":");
            // The minute is the second part, so "08:30" gives 30; without a second part the minute
            // is 0.
            return (timeArr.length > 1) ? Integer.valueOf(timeArr[1]) : 0;
	}

	public void setComputeDate(String computeDate) {
		strComputeDate = computeDate;
	}

	/**
	 * 设置计算日期和提醒时间
	 */
	public void setReminderTime(int days, int reminderHour, int reminderMin) {
		// Stores the day count as text in the compute date field, which computeCalendar later
		// passes to DateUtils.parseCalendar.
		strComputeDate = String.valueOf(days);
		// Zero-pads each part to two digits, so hour 9 and minute 5 become "09:05".
		String hour = (reminderHour < 10) ? "0" + reminderHour : String.valueOf(reminderHour);
		String min = (reminderMin < 10) ? "0" + reminderMin : String.valueOf(reminderMin);
		strReminderTime = hour + ":" + min;
	}

	/**
	 * Formats the time the same way as the three-argument overload but leaves the compute date
	 * unchanged.
	 */
	public void setReminderTime(int reminderHour, int reminderMin) {
		String hour = (reminderHour < 10) ? "0" + reminderHour : String.valueOf(reminderHour);
		String min = (reminderMin < 10) ? "0" + reminderMin : String.valueOf(reminderMin);
		strReminderTime = hour + ":" + min;
	}

	@Override
	public String toString() {
		return "ReminderModel [nId=" + columnId + ", type=" + type + ", strContent=" + strContent + ", calendar=" + calendar
				+ ", enable=" + enable + ", strComputeDate=" + strComputeDate + ", strReminderTime=" + strReminderTime + "]";
	}

	public int getType() {
		return type;
	}

	public String getStrContent() {
		return strContent;
	}

	public String getStrComputeDate() {
		return strComputeDate;
	}

	public String getStrReminderTime() {
		return strReminderTime;
	}

	public long getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(long notifyId) {
		this.notifyId = notifyId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setStrComputeDate(String strComputeDate) {
		this.strComputeDate = strComputeDate;
	}

	public void setStrReminderTime(String strReminderTime) {
		this.strReminderTime = strReminderTime;
	}

	public int getAlarm_inadvance() {
		return alarm_inadvance;
	}

	public void setAlarm_inadvance(int alarm_inadvance) {
		this.alarm_inadvance = alarm_inadvance;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

    public boolean getEnableByUser() {
        return enableByUser;
    }

    public void setEnableByUser(boolean enableByUser) {
        this.enableByUser = enableByUser;
    }
}
