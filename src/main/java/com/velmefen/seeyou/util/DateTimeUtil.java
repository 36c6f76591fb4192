/*
 * Static helpers that convert between epoch milliseconds, seconds, Calendar objects and display
 * strings, and that handle colon-separated week-flag strings. shiftByWeekday uses
 * toMondayFirstIndex to number days from Monday=1 to Sunday=7 and rotates the flags to start at
 * today. getMarkedDays then turns each flag equal to 1 into a timestamp, counting forward from
 * now. Each formatter builds its own SimpleDateFormat per call, so calls share no formatter state.
 */
package com.velmefen.seeyou.util;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间格式化工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	/**
	 * Milliseconds in one hour; 3600000 * 8 = 28800000 still fits in an int.
	 */
	static final int ONE_HOUR_MILLIS = 3600000;

	/**
	 * 获取当前时间（加上东八区的8小时偏移），以秒为单位返回
	 *
	 * @return
	 */
	public static long getCurrentTimeSeconds() {
		// Reads the current instant through a GMT Time and adds 8 hours before converting to
		// seconds; e.g. 1000000000000 ms gives (1000000000000 + 28800000) / 1000 = 1000028800.
		Time t1 = new Time("GMT");
		t1.setToNow(); 
		long current = t1.toMillis(true);
		return (current + (ONE_HOUR_MILLIS * 8)) / 1000;
	}
	/**
	 * 将时间戳按照正常时间格式化
	 * @param longTime
	 * @return
	 */
	public static String  formatDateTime(long longTime) {
		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u5929 HH:mm:ss");
		Date date = new Date(longTime);
		return dateformat1.format(date);
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间解析为秒，解析失败返回0
	 *
	 * @param time
	 * @return
	 */
	public static long parseDateTimeSeconds(String time) {
		// Parses in the default time zone; a malformed string returns 0, which is also the result
		// for the epoch itself.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return date.getTime() / 1000;
	}
	
	/**
	 * 根据当前星期几，对周数据进行平移
	 * @param weekFlags  原始周数据
	 * @return 平移后的周数据
	 */
	public static String shiftByWeekday(String weekFlags) {
		Calendar cal = Calendar.getInstance();
		// day runs from 1 (Monday) to 7 (Sunday), so d is the number of leading flags moved to the
		// end; on Monday d is 0 and the input is returned unchanged.
		int day = DateTimeUtil.toMondayFirstIndex(cal.get(Calendar.DAY_OF_WEEK));
		int d = day - 1;
		if (d > 0) {
			StringBuilder tmp = new StringBuilder();
			StringBuilder tmp1 = new StringBuilder();

			// Assumes one-character flags each followed by a colon, so d flags span d*2
			// characters; e.g. on Wednesday d=2 and "1:0:1:1:0:0:1" becomes "1:1:0:0:1:1:0".
			tmp.append(weekFlags.substring(0, d * 2));
			tmp1.append(weekFlags.substring(d * 2)).append(":");
			// Drops the moved part's trailing colon so the result keeps the input's separators.
			tmp.deleteCharAt(tmp.lastIndexOf(":"));
			tmp1.append(tmp);

			weekFlags = tmp1.toString();
		}
		return weekFlags;
	}
	
	/**
	 * 将二进制方式的周数据转换成List
	 * @param weekFlags 周数据
	 * @return
	 */
	public static List<Long> getMarkedDays(String weekFlags) {
		List<Long> ret = new ArrayList<Long>();
		Calendar calendar = Calendar.getInstance();
		
	    String[] flags = weekFlags.split(":");
		for (int i = 0; i < flags.length; i++) {
			// A non-numeric entry throws NumberFormatException; only exactly 1 marks a day.
			int f = Integer.valueOf(flags[i]);
			if (f == 1) {
				ret.add(Long.valueOf(calendar.getTimeInMillis()));
			}
			// Advances after every flag, marked or not, so flag i maps to now plus i days; e.g.
			// "0:1:1" yields now+1 day and now+2 days.
			calendar.add(Calendar.DATE, 1);
		}
		return ret;
	}
	/**
	 * 根据Calendar返回某某年某月某日 时分秒
	 * @param calendar
	 * @return
	 */
	public static String formatCalendar(Calendar calendar){
		StringBuilder sb=new StringBuilder();
		// Calendar months are zero-based, hence the +1; fields are unpadded, so 9:05:03 prints as
		// 9:5:3.
		sb.append(calendar.get(Calendar.YEAR)).append("\u5e74")
		.append(calendar.get(Calendar.MONTH)+1).append("\u6708").append(calendar.get(Calendar.DAY_OF_MONTH)).append("\u65e5")
		.append(" [ ").append(calendar.get(Calendar.HOUR_OF_DAY))
		.append(":").append(calendar.get(Calendar.MINUTE)).append(":").append(calendar.get(Calendar.SECOND)).append(" ]");
		return sb.toString();
	}	
	/**
	 * 根据Calendar返回 yyyy/MM/dd 格式的日期
	 * @param calendar
	 * @return
	 */
	public static String formatDate(Calendar calendar) {
		SimpleDateFormat dateFormat;
		String strDate;
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// If formatting throws, for example on a null calendar, today's date is formatted instead.
		try {
			strDate = dateFormat.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			strDate = dateFormat.format(Calendar.getInstance().getTime()); 
		}
		return strDate;
	}

	/**
	 * Same fallback as formatDate, in 24-hour form; e.g. 2:07 PM gives 14:07.
	 */
	public static String formatTime(Calendar calendar) {
		SimpleDateFormat dateFormat;
		String strDate;
		dateFormat = new SimpleDateFormat("HH:mm");
		try {
			strDate = dateFormat.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			strDate = dateFormat.format(Calendar.getInstance().getTime());
		}
		return strDate;
	}
	
	/**
	 * Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7; here 1 maps to 7 and 2 to 1.
	 */
	public static  int toMondayFirstIndex(int week){
		if(week==1){
			return 7;
		}else{
			return  week-1;
		}
	}
}
