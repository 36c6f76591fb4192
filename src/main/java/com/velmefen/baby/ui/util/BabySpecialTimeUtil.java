/*
 * Lists a baby's milestone dates (birth, one month, hundred days and each birthday) up to
 * currentTime. getSpecialTimes walks them in date order with one Calendar and returns once a
 * milestone lies after currentTime. Each milestone goes through createModel and then addIfAllowed,
 * which drops any whose mini type is a key of the exclusion map.
 */
package com.velmefen.baby.ui.util;

import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.timeaxis.model.SpecialTimeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BabySpecialTimeUtil {

	private static BabySpecialTimeUtil instance;

	public static BabySpecialTimeUtil getInstance() {
		if (instance == null) {
			instance = new BabySpecialTimeUtil();

		}
		return instance;
	}

	/**
	 * 获得宝宝的特殊时间（出生、满月、百日、生日）
	 * 
	 * @param strBabyBirthday
	 *            宝宝的出生日期
	 * @param currentTime
	 *            要生成模型的时间
	 * @param excludeParam
	 *            要排除的类型
	 * @return
	 */
	public List<SpecialTimeModel> getSpecialTimes(String strBabyBirthday,
			Date currentTime,
			HashMap<Integer, Boolean> excludeParam) {
		// A null birthday gives null, while a currentTime before the birth gives an empty list.
		if (strBabyBirthday == null)
			return null;
		List<SpecialTimeModel> list = new ArrayList<SpecialTimeModel>();
		Date babyBirthDate = BabyBronDayUtil
				.parseDashDate(strBabyBirthday);
		Calendar calendarS = Calendar.getInstance(); // 生成模型的时间
		calendarS.setTime(currentTime);
		int currentYear = calendarS.get(Calendar.YEAR);

		Calendar calendarB = Calendar.getInstance(); // 宝宝出生时间
		calendarB.setTime(babyBirthDate);
		int babyYear = calendarB.get(Calendar.YEAR);
		int babyMonth = calendarB.get(Calendar.MONTH);
		int babyDay = calendarB.get(Calendar.DAY_OF_MONTH);

		if (!calendarS.before(calendarB)) {
			Calendar calendarT = Calendar.getInstance(); // 查询的时间

			// The three-argument set keeps the current time of day; the later sets reset hour and
			// minute to 0.
			calendarT.set(babyYear, babyMonth, babyDay);

			SpecialTimeModel model = createModel(formatDate(calendarT), 1,
					calendarT.getTimeInMillis() / 1000);
			addIfAllowed(list, model, excludeParam);

			// 满月
			int days = getDaysInMonth(babyYear, babyMonth + 1);
			// getDaysInMonth takes a zero-based month, so babyMonth + 1 is the next month. A day
			// past its end is clamped, so a baby born Jan 31 gets Feb 28 in a non-leap year.
			calendarT.set(babyYear, babyMonth + 1,
					(babyDay <= days ? babyDay : days), 0, 0);
			if (calendarS.before(calendarT)) {
				return list;
			}

			model = createModel(formatDate(calendarT), 2,
					calendarT.getTimeInMillis() / 1000);
			addIfAllowed(list, model, excludeParam);

			// 百日：出生当天算第一天，日期加99
			int addDay = babyDay + 99;
			// Calendar is lenient, so an overflowing day rolls into later months: born Jan 1 in a
			// non-leap year gives Jan 100, which is Apr 10.
			calendarT.set(babyYear, babyMonth, addDay, 0, 0);
			if (calendarS.before(calendarT)) {
				return list;
			}
			model = createModel(formatDate(calendarT), 3,
					calendarT.getTimeInMillis() / 1000);
			addIfAllowed(list, model, excludeParam);

			// 生日，从宝宝的下一年开始判断

			int count = 0;
			// Birthdays run from the year after birth through currentYear and stop at the first
			// one after currentTime. count is the age, so the first birthday gets 1.
			for (int year = babyYear + 1; year < currentYear + 1; year++) {
				count++;

				// 此处对月进行判断比如：出生日期31号，但是当月没有31号
				int days1 = getDaysInMonth(year, babyMonth);
				calendarT.set(year, babyMonth, babyDay <= days1 ? babyDay : days1, 0, 0);
				if (calendarS.before(calendarT)) {
					break;
				}
				model = createModel(formatDate(calendarT), 4,
						calendarT.getTimeInMillis() / 1000);
				// Replaces the mini type from createModel with the age, so exclusion keys for
				// birthdays are ages.
				model.setMiniType(count);

				addIfAllowed(list, model, excludeParam);

			}

			return list;

		}
		return list;
	}

	/**
	 * 判断是否需要去除
	 * 
	 * @param model
	 */
	private void addIfAllowed(List<SpecialTimeModel> list, SpecialTimeModel model,
			HashMap<Integer, Boolean> excludeParam) {

		if (excludeParam != null && excludeParam.containsKey(model.getMiniType())) {
			return;
		}

		list.add(model);
	}

	/**
	 * 产生一个对应类型的模型
	 * 
	 * @param date
	 * @param type
	 * @return
	 */
	public SpecialTimeModel createModel(String date, int type, long taken_at) {
		SpecialTimeModel model = new SpecialTimeModel();
		model.setBaby_taken_time(date);
		model.setType(type);
		model.setTaken_at(BabyTimeUtil.parseChineseDate(date));
		model.setMiniType(SpecialTimeModel.getMiniTypeByType(type));
		model.setBaby_info(SpecialTimeModel.getStringByType(type));
		return model;
	}

	public String formatDate(Calendar calendarT) {
		Date date = calendarT.getTime();
		return BabyTimeUtil.formatDate(date);
	}

	private int getDaysInMonth(int year, int month) {
		int days;
		Calendar calendar = (Calendar) Calendar.getInstance().clone();
		// Day 1 is set first so that changing the month cannot roll over, for example from the
		// 31st into a shorter month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		days = calendar.getActualMaximum(Calendar.DATE);
		return days;
	}
}
