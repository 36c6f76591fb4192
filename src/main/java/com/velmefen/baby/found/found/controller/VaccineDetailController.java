/*
 * Fetches one vaccine's details on a background network task, converts its vaccination and notice
 * times to milliseconds, and posts the result on the default EventBus as a VaccineDetailEvent.
 * When the server leaves a time at 0, the default is worked out from the baby's birthday, which
 * getBirthdayCalendar reads from the inherited babyInfoManager. The helpers turn timestamps into
 * Calendars and format them, and split the description into titled sections. scheduleVaccine and
 * updateVaccine write edited Calendars back, either as a VaccineListEvent or as a one-entry upload
 * through a VaccineController. A notice time of -1 means no reminder: parseCalendar turns it into
 * a Calendar at millisecond 1, and the two write-back methods turn that back into -1.
 */
package com.velmefen.baby.found.found.controller;

import android.text.TextUtils;

import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.manager.VaccineManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 疫苗详情数据处理,
 * (疫苗相关日期处理);
 */
public class VaccineDetailController extends BabyFoundController{
	/**
	 * Injected source of the vaccine-detail request; only loadVaccineDetail uses it.
	 */
	@Inject
	VaccineManager manager;

	@Inject
	public VaccineDetailController() {

	}
	/**疫苗事件类*/
	public static class VaccineDetailEvent{
		public VaccineDO vaccine;
		public VaccineDetailEvent(VaccineDO v){
			this.vaccine = v;
		}
	}
	/**获取疫苗详情*/
	public void loadVaccineDetail(final int vid){

		// The body runs as a network task, so the event is posted from that task. A null result, a
		// failed result or a null payload posts nothing, and listeners get no event.
		submitNetworkTask("VaccineDetailRequest", new HttpRunnable() {
				@Override
				public void run() {
					HttpResult result = manager.fetchVaccineDetail(getHttpHelper(),
							vid);
					VaccineDO vaccineDO = null;
					if (result != null && result.isSuccess()) {
						vaccineDO = (VaccineDO) result.getResult();
					}
					if (vaccineDO != null) {
						// A vaccinate_time of 0 means unset. The default is then built from the
						// start of the baby's birthday plus the vaccine's month offset.
						Calendar calendar =getBirthdayCalendar();
						// calendar2 becomes midnight of the birthday moved forward by the
						// vaccine's month offset; for an offset of 3 it is the same day of the
						// month three months later. Calendar.add clamps a day such as the 31st to
						// the last day of a shorter month.
						int currentYear = calendar.get(Calendar.YEAR);
						int currentMonth = calendar.get(Calendar.MONTH);
						int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
						Calendar calendar2 = Calendar.getInstance();
						calendar2.set(currentYear, currentMonth, currentDay, 0, 0, 0);
						calendar2.add(Calendar.MONTH, vaccineDO.getMonth());
						if (vaccineDO.getVaccinate_time() == 0) {
							vaccineDO.setVaccinate_time(calendar2.getTimeInMillis());

						} else {
							// A non-zero value from the server is in seconds and becomes
							// milliseconds; the default above is already in milliseconds.
							vaccineDO.setVaccinate_time(vaccineDO.getVaccinate_time()*1000);
						}
						// The default notice is 10:00 on the day before the default vaccination
						// day. It starts from calendar2 even when vaccinate_time came from the
						// server, so it does not follow a server-set vaccination date.
						if (vaccineDO.getNotice_time() == 0) {
							calendar2.add(Calendar.HOUR_OF_DAY,10);
							calendar2.add(calendar2.DATE, -1);
							vaccineDO.setNotice_time(calendar2.getTimeInMillis());
						} else {
							// -1 is kept as the "no reminder" marker; any other value is converted
							// from seconds to milliseconds.
							if(vaccineDO.getNotice_time() == -1){
								vaccineDO.setNotice_time(-1);
							}else{
								vaccineDO.setNotice_time(vaccineDO.getNotice_time()*1000);
							}
						}
						EventBus.getDefault().post(new VaccineDetailEvent(vaccineDO));
					}
				}
		});
	}
	/**
	 * 获取月龄（以加上宝宝预产期时间的为准）
	 * @param month：固定数字，如：3（表示3个月）
	 */
	public Calendar getCalendarAfterMonths(int month) {
		// Same date rule as the default in loadVaccineDetail: midnight of the birthday plus month
		// months, e.g. month 3 gives the same day three months on.
		Calendar calendar =  getBirthdayCalendar();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(currentYear, currentMonth, currentDay, 0, 0, 0);
		calendar2.add(Calendar.MONTH, month);
		return calendar2;
	}
	/**
	 * 根据时间戳得到calendar对象
	 */
	public Calendar toCalendar(long timestamp,Calendar day) {
		// A timestamp of 0 returns a clone of day, so the caller's Calendar is never shared or
		// changed; otherwise the timestamp is read as milliseconds.
		Calendar calendar = null;
		if (timestamp == 0) {
			calendar = (Calendar) day.clone();
		} else{
			Date date=new Date( timestamp);
			calendar=new GregorianCalendar();
			calendar.setTime(date);
		}
		return calendar;
	}
	/** 当前日历（今天） */
	public Calendar getCurrentCalendar(){
		return Calendar.getInstance();
	}
	/**
	 * 解析接口的数据
	 */
	public Calendar parseCalendar(long timestamp, Calendar calendar2, int hour, int minute) {
		// -1 (no reminder) becomes a Calendar at epoch millisecond 1, which scheduleVaccine and
		// updateVaccine look for to write -1 back. Other values are read as milliseconds.
		Calendar calendar = null;
		if (timestamp == -1) {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(1l);
		} else{
			Date date=new Date( timestamp);
			calendar=new GregorianCalendar();
			calendar.setTime(date);
		}
		return calendar;
	}


	public String formatWeekday(Calendar calendar2) {
		StringBuffer str=new StringBuffer();
		str.append("(星期");
		// DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives 0 for Sunday to 6 for Saturday.
		// Monday (2) therefore yields "(星期一)".
		int i=calendar2.get(Calendar.DAY_OF_WEEK)-1;
		switch (i) {
		case 1:
			str.append("一");
			break;
		case 2:
			str.append("二");
			break;
		case 3:
			str.append("三");
			break;
		case 4:
			str.append("四");
			break;
		case 5:
			str.append("五");
			break;
		case 6:
			str.append("六");
			break;
		case 0:
			str.append("天");
			break;
		default:
			break;
		}
		str.append(")");
		return str.toString();
	}
	/**
	 * 获取宝宝预产期/出生日日期calendar
	 */
	public Calendar getBirthdayCalendar() {
		// If the birthday string does not parse as yyyy-MM-dd, the stack trace is printed and the
		// Calendar keeps the current time.
		Calendar calendar = Calendar.getInstance();
		String dueDate = babyInfoManager.getBabyInfo().getBirthday();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(format.parse(dueDate));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * Splits the description into title/body pairs, one map per 【title】 block. A leading 【 yields
	 * an empty first piece, which is skipped, as is a block with no 】 or nothing after it.
	 */
	public List<Map<String, String>> parseVaccineDesc(VaccineDO vaccineDO) {
		List<Map<String, String>> descList = new ArrayList<Map<String,String>>();
		// Carriage returns are stripped and the cleaned text is stored back on vaccineDO, so later
		// reads see text with "\n" line breaks only.
		vaccineDO.setV_desc(vaccineDO.getV_desc().replace("\r", ""));
		String vaccine=vaccineDO.getV_desc();
		String[] props=vaccine.split("【");
		for (String item : props) {
			if(TextUtils.isEmpty(item))
				continue;
			// temp[0] is the title and temp[1] the body; text after a second 】 in the same block
			// is dropped.
			String[] temp=item.split("】");
			if (temp == null || temp.length < 2) {
				continue;
			}
			Map<String, String> map=new HashMap<String, String>();
			// Trims blank lines around the body. For "\n\nabc\n\n", start is 2; the last "\n" is
			// not at length-2, so the body becomes "abc\n\n", and the step below cuts it to "abc".
			if(temp[1].contains("\n\n")){
				int start=temp[1].indexOf("\n\n")==0?2:0;
				int end=temp[1].lastIndexOf("\n");
				if(end==temp[1].length()-2){
					temp[1]=temp[1].substring(start, end);
					if(temp[1].lastIndexOf("\n")==temp[1].length()-2)
						temp[1]=temp[1].substring(0, temp[1].lastIndexOf("\n"));
				}else
					temp[1]=temp[1].substring(start);
			}
			// Cuts the last two characters if a blank line remains, otherwise cuts one. The body
			// is never empty here, because split drops trailing empty pieces.
			if(temp[1].contains("\n\n")){
				temp[1]=temp[1].substring(0,temp[1].length()-2);
			}else
				temp[1]=temp[1].substring(0,temp[1].length()-1);
			// Each map holds a single title→body entry, so repeated titles become separate list
			// items.
			map.put(temp[0], temp[1]);
			descList.add(map);
		}
		return descList;
	}
	/**
	 * type 1 adds hours and minutes; any other value formats the date only.
	 */
	public String formatDate(Calendar calendar,int type){

		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		if(type==1){

			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		return format.format(calendar.getTime());
	}
	/**
	 * Returns the first position holding index; a missing value also returns 0, the same as a
	 * match at position 0.
	 */
	public int indexOf2(int index, int[] array) {
		for (int i = 0; i < array.length; i++) {
			if(index==array[i])
				return i;
		}
		return 0;
	}
	/**
	 * Mutates vaccineCalendarWrap by pinning its time to 23:46 before storing it in milliseconds.
	 * The notice Calendar at millisecond 1 becomes -1. The change is broadcast as a
	 * VaccineListEvent with 1 and is not uploaded here.
	 */
	public void scheduleVaccine(VaccineDO vaccine, Calendar vaccineCalendarWrap, Calendar noticeCalendarWrap) {
		vaccineCalendarWrap.set(Calendar.HOUR_OF_DAY, 23);
		vaccineCalendarWrap.set(Calendar.MINUTE, 46);
		vaccine.setVaccinate_time(vaccineCalendarWrap.getTimeInMillis());
		if(noticeCalendarWrap.getTimeInMillis()==1l)
			vaccine.setNotice_time(-1);
		else
			vaccine.setNotice_time(noticeCalendarWrap.getTimeInMillis());
		VaccineController.VaccineListEvent event = new VaccineController.VaccineListEvent(vaccine, 1);
		EventBus.getDefault().post(event);
	}
	/**
	 * Applies the same time pinning and -1 rule as scheduleVaccine, then uploads through
	 * controller as a map keyed by the vid as a string.
	 */
	public void updateVaccine(VaccineDO vaccine, Calendar calendar, Calendar calendar2, VaccineController controller) {
		Map<String, VaccineDO> map=new HashMap<String, VaccineDO>();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 46);
		vaccine.setVaccinate_time(calendar.getTimeInMillis());
		if(calendar2.getTimeInMillis()==1l)
			vaccine.setNotice_time(-1);
		else
			vaccine.setNotice_time(calendar2.getTimeInMillis());
		map.put(vaccine.getVid()+"", vaccine);
		controller.uploadVaccines(map);

	}
}
