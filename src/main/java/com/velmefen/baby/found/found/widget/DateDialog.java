/*
 * Shows a bottom dialog with three wheels for picking a date: wv_day lists years, wv_hour lists
 * months and wv_minute lists days. setData stores the initial date and builds the wheels in the
 * order year, month, day, because each list depends on the year and month already chosen. Changing
 * the year rebuilds the months and days, and changing the month rebuilds the days. An optional
 * birthday string bounds the range from below, and the current date bounds it from above. The
 * year, month and day fields track the wheels' selection, and the confirm button makes the dismiss
 * listener pass them to onDateSet.
 */
package com.velmefen.baby.found.found.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;

public abstract class DateDialog extends BaseBottomDialog {
	/**
	 * These arrays are static, so every DateDialog instance shares the same lists; initYearWheel
	 * reuses years and yearLabel from an earlier dialog when no birthday is given.
	 */
	public static int[] years;
	public static int[] months;
	public static int[] days;
	
	public static String[] yearLabel;
	
	public static String[] monthLabel;
	
	public static String[] dayLabel;
	private TextView dialog_title;
	
	private WheelView wv_day ;
	private WheelView wv_hour ;
	private WheelView wv_minute ;
	
	private String birthDay ;
	
	
	private String logTag  = "DateDialog";

	boolean isSure = false;
	int year = 2013;
	int month = 8;
	int day = 1;
	
	 private boolean isCycle = true;
	public DateDialog(Activity mActivity,int year,int month,int day) {
		super(mActivity,year,month,day);
		setData(year,month,day);
	}
	
	public DateDialog(Activity mActivity,int year,int month,int day,String title) {
		super(mActivity,year,month,day);
		setData(year,month,day);
		if(!StringUtils.isEmpty(title))
		{
			// dialog_title must already have been bound by bindViews when the constructor reaches
			// this line.
			dialog_title.setText(title);
			dialog_title.setVisibility(View.VISIBLE);
		}
	}
	
	
	public DateDialog(Activity mActivity, int minYear, int minMonth, int minDay, String title, String birthDay) {
		super(mActivity,minYear,minMonth,minDay,birthDay);
		setData(minYear,minMonth,minDay,birthDay);
		// Only null hides the title here, so an empty string still makes it visible, unlike in the
		// constructor above.
		if (title!=null) {
			dialog_title.setText(title);
			dialog_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_date_dialog;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	public void bindViews(Object... args) {

		dialog_title = (TextView) findViewById(R.id.dialog_title);
		findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSure = false;
				dismissDialog();
			}
		});
		findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSure = true;
				dismissDialog();
			}
		});
		// Reports the date only when the confirm button set isSure before dismissing.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isSure){
					onDateSet(true,year, month, day);
				}else {
					dismiss();
				}
			}
		});
	}
	
	public void dismissDialog() {
		// Any exception from dismiss is printed and swallowed so that it does not escape the click
		// handler.
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setData(Object... params) {
		// The expected order is year, month (1..12), day, then the optional birthday string split
		// on "-". initMonthWheel and initDayWheel read up to three parts from that string.
		year = (Integer) params[0];
		month = (Integer) params[1];
		day = (Integer) params[2];
		birthDay = params.length > 3 ? (String) params[3] : null;
		
		initWheels();
	}

	private void initWheels() {
		wv_day = (WheelView) findViewById(R.id.pop_wv_day);		
		wv_day.setLinePaintColor(R.color.wheel_line_paint);
		wv_hour = (WheelView) findViewById(R.id.pop_wv_hour);		
		wv_hour.setLinePaintColor(R.color.wheel_line_paint);
		wv_minute = (WheelView) findViewById(R.id.pop_wv_minute);
		wv_minute.setLinePaintColor(R.color.wheel_line_paint);
		if (!isCycle) {
			wv_day.setCyclic(isCycle);
			wv_hour.setCyclic(isCycle);
			wv_minute.setCyclic(isCycle);
		}
		initYearWheel();
		initMonthWheel();
		initDayWheel();
	}
	
	
	/**
	 * Returns an empty array for a null or empty birthday, so callers fall back to their defaults.
	 */
	private String[] parseBirthday(){
		String[] dt = new String[0];
		if (birthDay!=null && !birthDay.equals("")) {
			dt = birthDay.split("-");	
			Log.i(logTag, "birthDay : "+birthDay);
		}
		return dt;
	}
	
	private int birthPart(int index, int fallback){
		String[] dt = parseBirthday();
		// Integer.parseInt throws NumberFormatException if the part is not a plain number.
		return dt.length > index ? Integer.parseInt(dt[index]) : fallback;
	}
	
	private void initYearWheel(){
		String [] dt = parseBirthday();
		// Years run from the birth year through the current year. A birth year of 2015 with a
		// current year of 2018 gives 4 entries. Without a birthday, the previous static arrays are
		// kept, or the years from the given one are built when there are none yet.
		if (dt.length > 0 || years == null) {
			int endYear;
			Calendar calender = (Calendar) Calendar.getInstance().clone();
			endYear = calender.get(Calendar.YEAR);
			// Without a birthday the list starts at the given year, capped at the current year, so
			// a future year yields a single entry for this year.
			int startYear = birthPart(0, Math.min(year, endYear));
			int yearCount = endYear - startYear + 1;
			years = new int[yearCount];
			yearLabel = new String[yearCount];
			for (int i = 0; i < yearCount; i++) {
				years[i] = startYear + i;
				yearLabel[i] = startYear + i + "年";
			}
		}
		wv_day.setAdapter(yearLabel);
		// If the year is missing from the list, indexOf falls back to the middle entry, which is
		// taken.
		int dayIndex = indexOf(year,years);
		wv_day.setCurrentItem(dayIndex);
		year = years[dayIndex];
		wv_day.setCyclic(false);
		
		wv_day.addChangedListener(new WheelView.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year change makes the month and day lists stale, since both depend on it, so
				// both are rebuilt in that order.
				year = years[newValue];
				initMonthWheel();
				initDayWheel();
			}
		});
		
		wv_day.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
			
			}
		});
		
	}
	
	final void initMonthWheel(){
		int	monthCount = 0;
		Calendar calender = (Calendar) Calendar.getInstance().clone();
		int calYear = calender.get(Calendar.YEAR);
		int calMonth = calender.get(Calendar.MONTH)+1;
		Calendar youCStr = (Calendar) Calendar.getInstance().clone();
		youCStr.set(Calendar.YEAR, year);
		int youStr = youCStr.get(Calendar.YEAR);
		// A fallback of 0 means that without a birthday no selected year matches, so the full-year
		// branch is used.
		int birthYear = birthPart(0, 0);
		int birthMonth = birthPart(1, 1);
		
		// Outside the birth year all 12 months are offered, cut off at the current month in the
		// current year. Inside the birth year the list starts at the birth month. With birth month
		// 5 and current month 8 in the same year, 8 - 5 + 1 = 4 gives months 5 to 8.
		if (birthYear != youStr) {
			monthCount = 12;
			if (calYear == youStr) {
				monthCount = calMonth;
			}
		}else{
			if (calYear == youStr) {
				monthCount = calMonth-birthMonth+1;
			}else { 
				monthCount = 12-birthMonth+1 ;
			}
		}
		
		months = new int[monthCount];
		monthLabel = new String[monthCount];
		for (int i = 0; i < monthCount; i++) {
			if (birthYear != youStr) {
				months[i] = (i+1); 
				if (months[i] < 10) {
					monthLabel[i] = "0" + months[i] + "月";
				} else {
					monthLabel[i] = months[i] + "月";
				}
			}else{
				months[i] = (birthMonth + i);
				if (months[i] < 10) {
					monthLabel[i] = "0" + months[i] + "月";
				} else {
					monthLabel[i] = months[i] + "月";
				}
			}
		}
		wv_hour.setAdapter(monthLabel);
		
		int dayIndex = indexOf(month,months);
		wv_hour.setCurrentItem(dayIndex);
		month = months[dayIndex];
		
		wv_hour.addChangedListener(new WheelView.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				month = months[newValue];
				initDayWheel();
			}
		});
		
		wv_hour.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				
			}
		});
		
		
	}
	
	final void initDayWheel(){
		int	dayCount = 0;
		Calendar calender = (Calendar) Calendar.getInstance().clone();
		int calYear = calender.get(Calendar.YEAR);
		int calDay = calender.get(Calendar.DATE);
		int calMonth = ((Calendar) Calendar.getInstance().clone()).get(Calendar.MONTH)+1;
		int birthYear = birthPart(0, 0);
		int birthMonth = birthPart(1, 1);
		// This local int shadows the birthDay string field; in this method it is the day part,
		// defaulting to 1.
		int birthDay = birthPart(2, 1);
		
		// The day count is the month's length, cut off at today in the current month. In the birth
		// month of the birth year it starts at the birth day instead. A 30-day birth month with
		// birth day 20 gives 30 - 20 + 1 = 11 entries, days 20 to 30.
		if (birthYear != year) {
			Calendar youTime = (Calendar) Calendar.getInstance().clone();
			youTime.set(Calendar.YEAR, year);
			// The day is set to 1 before the month so that a current day of 31 cannot roll a
			// shorter month over into the next one before getActualMaximum reads it.
			youTime.set(Calendar.DAY_OF_MONTH, 1);
			youTime.set(Calendar.MONTH, month-1);
			dayCount = youTime.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (calYear==year && calMonth==month) {
				dayCount = calDay;
			}
		}else{
			if (calYear == year) {
				if (birthMonth == month) {
					Calendar youTime = (Calendar) Calendar.getInstance().clone();
					youTime.set(Calendar.YEAR, year);
					youTime.set(Calendar.DAY_OF_MONTH, 1);
					youTime.set(Calendar.MONTH, month-1);
					if (month != calMonth) {
						dayCount = youTime.getActualMaximum(Calendar.DAY_OF_MONTH)-birthDay+1;
					}else{
						dayCount = calDay-birthDay+1;
					}
				}else{
					if (month != calMonth) {
						Calendar youTime = (Calendar) Calendar.getInstance().clone();
						youTime.set(Calendar.YEAR, year);
						youTime.set(Calendar.DAY_OF_MONTH, 1);
						youTime.set(Calendar.MONTH, month-1);
						dayCount = youTime.getActualMaximum(Calendar.DAY_OF_MONTH);						
					}else{
						dayCount = calDay;  
					}
				}
			}else{
				if (birthMonth == month) {
					Calendar youTime = (Calendar) Calendar.getInstance().clone();
					youTime.set(Calendar.YEAR, year);
					youTime.set(Calendar.DAY_OF_MONTH, 1);
					youTime.set(Calendar.MONTH, month-1);
					dayCount = youTime.getActualMaximum(Calendar.DAY_OF_MONTH)-birthDay+1;
				}else{
					Calendar youTime = (Calendar) Calendar.getInstance().clone();
					youTime.set(Calendar.YEAR, year);
					youTime.set(Calendar.DAY_OF_MONTH, 1);
					youTime.set(Calendar.MONTH, month-1);
					dayCount = youTime.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
			}
		}
		days = new int[dayCount];
		dayLabel = new String[dayCount];
		// Days start at birthDay only in the birth month of the birth year; every other month
		// starts at 1.
		for (int i = 0; i < dayCount; i++) {
			if (birthYear != year) {
				days[i] = (i+1);
				if (days[i] < 10) {
					dayLabel[i] = "0" + days[i] + "日";
				} else {
					dayLabel[i] = days[i] + "日";
				}
			}else{
				if (calYear == year){
					if (birthMonth == month) {
						days[i] = (birthDay + i);
						if (days[i] < 10) {
							dayLabel[i] = "0" + days[i] + "日";
						} else {
							dayLabel[i] = days[i] + "日";
						}
					}else{
						days[i] = (i+1);
						if (days[i] < 10) {
							dayLabel[i] = "0" + days[i] + "日";
						} else {
							dayLabel[i] = days[i] + "日";
						}
					}
				}else{
					if (birthMonth == month) {
						days[i] = (birthDay + i);
						if (days[i] < 10) {
							dayLabel[i] = "0" + days[i] + "日";
						} else {
							dayLabel[i] = days[i] + "日";
						}
					}else{
						days[i] = (i+1);
						if (days[i] < 10) {
							dayLabel[i] = "0" + days[i] + "日";
						} else {
							dayLabel[i] = days[i] + "日";
						}
					}
				}
			}
		}
		wv_minute.setAdapter(dayLabel);
		
		// The chosen day is kept if it is still offered; otherwise the middle entry is selected
		// and taken.
		int dayIndex = indexOf(day,days);
		wv_minute.setCurrentItem(dayIndex);
		day = days[dayIndex];
		
		wv_minute.addChangedListener(new WheelView.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = days[newValue];
				
			}
		});
		
		wv_minute.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				
			}
		});
		
		
	}
	
	
	/**
	 * Returns the first position holding temp, or the middle position when temp is absent: 12
	 * entries give 6.
	 */
	private int indexOf(int temp,int[] arrays){
		for(int i = 0; i < arrays.length; i++){
			if(temp == arrays[i]){
				return i;
			}
		}
		return arrays.length / 2;
	} 
	
	
	/**
	 * Called from the dismiss listener with isSure true and the selected year, month (1 to 12) and
	 * day.
	 */
	abstract public void onDateSet(boolean isSure, int year, int month, int day);

}
