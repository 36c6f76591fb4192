/*
 * Bottom dialog with three wheels for picking a year, a month and a day. The allowed range runs
 * from a lower bound up to the date passed in, which is also the first selection. The constructors
 * pass that date to setData, which records both bounds and builds the wheels in year, month, day
 * order. Turning the year wheel rebuilds the month and day wheels, and turning the month wheel
 * rebuilds the day wheel, so the selected fields stay current. The two buttons set confirmed and
 * dismiss the dialog, and the dismiss listener reports the selection through onDateSelected.
 */
package com.velmefen.baby.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;

/**
 * 选择年、月、日的底部对话框
 */
public abstract class BabyCommonDateDialog extends BaseBottomDialog {
	private final String TAG = "BabyCommonDateDialog";
	private WheelView yearWv, monthWv, dayWv;
	
	LinearLayout wheelLayout;
	private TextView titleTv;
	TextView submitTv, cancleTv;
	RelativeLayout buttonLayout;
	View submitLine;
	
	/**
	 * Starts false. Only the submit button sets it true, and the dismiss listener reads it.
	 */
	boolean confirmed = false;
	private boolean mTransparent = false;
	/**
	 * Together with maxYear and maxMonth (zero-based), this holds the latest date that can be
	 * picked, which is the date the dialog was built with.
	 */
	int maxDay = 0;
	/**
	 * These arrays belong to each dialog instance. Each wheel rebuild replaces
	 * them.
	 */
	int[] yearIdx;
	/**
	 * Each int array lines up with a label array: yearIdx with yy, monIdx (1-based months) with
	 * mm, and dayIdx (day numbers) with dd. Index i on a wheel maps to entry i.
	 */
	public int[] monIdx, dayIdx;
	public String[] yy, mm, dd;
	/**
	 * These defaults are overwritten by setData. After setData, selectedMonth is 1-based.
	 */
	int selectedYear = 2013;

	int selectedMonth = 8;

	int selectedDay = 1;
	/**
	 * 1900 stays the lowest year unless a minimum date is passed in. minMonth is zero-based, like
	 * Calendar.MONTH.
	 */
	int minYear = 1900;
	int minMonth = 0;
	int minDay = 0;
	int maxYear;
	int maxMonth;

	public BabyCommonDateDialog(final Activity context,  int year,  int month,  int day) {
		super(context, year, month, day);
		setData(year, month, day);
	}

	/**
	 * A title of -1 means no title resource, so the title view keeps its layout visibility.
	 */
	public BabyCommonDateDialog(Activity context,  int year,  int month,
			 int day,  int title,  long miniumDate,  boolean transparent) {
		super(context, year, month, day, miniumDate, transparent);
		setData(year, month, day, miniumDate);
		if (title != -1) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}
	}

	public BabyCommonDateDialog(Activity context,  int year,  int month,  int day,  long minSelectableDate) {
		super(context, year, month, day, minSelectableDate);
		setData(year, month, day, minSelectableDate);
	}

	public BabyCommonDateDialog(Activity context,  int year,  int month,  int day,  String title) {
		super(context, year, month, day);
		setData(year, month, day);
		if (!StringUtils.isEmpty(title)) {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_baby_date;
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.rootView);
	}

    /**
     * The month passed in is 1-based (1 to 12). The call comes from the dismiss listener whether
     * the user confirmed or cancelled.
     */
    public abstract void onDateSelected(boolean confirmed, int selectedYear, int selectedMonthOfYear, int selectedDayOfMonth);
    
	@Override
	public void bindViews(Object... params) {
		wheelLayout = (LinearLayout) findViewById(R.id.ll_wheelview);
		buttonLayout = (RelativeLayout) findViewById(R.id.rl_roll_top);
		submitLine = findViewById(R.id.top_driver);
		
		titleTv = (TextView) findViewById(R.id.dialog_title);
		cancleTv = (TextView) findViewById(R.id.reminder_no);
		cancleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BabyCommonDateDialog.this.confirmed = false;
				dismissSafely();
			}
		});

		submitTv = (TextView) findViewById(R.id.reminder_yes);
		submitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BabyCommonDateDialog.this.confirmed = true;
				dismissSafely();
			}
		});
		// This listener runs on any dismissal. The values it reports are whatever the wheel
		// listeners last stored.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (confirmed) {
					onDateSelected(true, selectedYear, selectedMonth ,selectedDay);
				} else {
					onDateSelected(false, selectedYear, selectedMonth ,selectedDay);
				}
			}
		});
		if(mTransparent){
			applyDarkTheme();
		}
	}
	public void applyDarkTheme(){		
		cancleTv.setBackgroundResource(R.color.trans_color);
		submitTv.setBackgroundResource(R.color.trans_color);		
		cancleTv.setTextColor(getContext().getResources().getColor(R.color.white_a));
		titleTv.setTextColor(getContext().getResources().getColor(R.color.white_a));
		// The dark theme hides the title even when one was set.
		titleTv.setVisibility(View.INVISIBLE);
		submitTv.setTextColor(getContext().getResources().getColor(R.color.red_b));
		
		wheelLayout.setBackgroundResource(R.color.p20_black);
		buttonLayout.setBackgroundResource(R.color.p20_black);
		submitLine.setBackgroundResource(R.color.p70_black_e);
		
		yearWv.setValuePaintColor(getContext().getResources().getColor(R.color.white_a));
		yearWv.setLinePaintColor(R.color.p70_black_e);
		yearWv.invalidate();
		monthWv.setValuePaintColor(getContext().getResources().getColor(R.color.white_a));
		monthWv.setLinePaintColor(R.color.p70_black_e);
		monthWv.invalidate();
		dayWv.setValuePaintColor(getContext().getResources().getColor(R.color.white_a));
		dayWv.setLinePaintColor(R.color.p70_black_e);
		dayWv.invalidate();
	}
	/**
	 * Any exception from dismiss is printed and swallowed, so the button handlers never throw.
	 */
	public void dismissSafely(){
		try {
			this.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setData(Object... params) {

		// params[1] is read as a zero-based month, like Calendar.MONTH. The month is stored as-is
		// as maxMonth and only turned 1-based further down.
		selectedYear 	= (Integer)params[0];
		selectedMonth 	= (Integer)params[1];
		selectedDay 	= (Integer)params[2];
		maxYear = selectedYear;
		maxMonth = selectedMonth;
		maxDay = selectedDay;
		// An optional fourth parameter is a minimum time in milliseconds. The minimum's year,
		// zero-based month and day become the lower bound.
		if(params.length >3){
			long minTime 	= (Long)params[3];
			Calendar minCal = Calendar.getInstance();
			minCal.setTimeInMillis(minTime);
			minYear 		= minCal.get(Calendar.YEAR);
			minMonth = minCal.get(Calendar.MONTH);
			minDay = minCal.get(Calendar.DAY_OF_MONTH);
		}
		if(params.length >4){
			mTransparent = (Boolean) params[4];
		}
		
		// From here on, selectedMonth and monIdx use 1 to 12. maxMonth and minMonth stay
		// zero-based, which is why later checks compare against them plus one.
		selectedMonth = selectedMonth + 1;
		initWheels();
	}

	private void initWheels() {
		yearWv = (WheelView) findViewById(R.id.pop_wv_day);
		monthWv = (WheelView) findViewById(R.id.pop_wv_hour);
		dayWv = (WheelView) findViewById(R.id.pop_wv_minute);
		
		yearWv.setLinePaintColor(R.color.wheel_line_paint);
		monthWv.setLinePaintColor(R.color.wheel_line_paint);
		dayWv.setLinePaintColor(R.color.wheel_line_paint);
		
		yearWv.setCyclic(false);
		monthWv.setCyclic(false);
		dayWv.setCyclic(false);

		// The order matters: the month wheel reads selectedYear, and the day wheel reads the year
		// and month already chosen.
		initYearWheel();
		initMonthWheel();
		updateDayWv(selectedYear, selectedMonth);
	}

	private void initYearWheel() {
		int selectYearIdx;
		// The wheel gets one entry per year from minYear to maxYear inclusive. For example, 1900
		// to 2013 gives 114 entries, "1900年" through "2013年".
		int size = maxYear - minYear + 1;
		yearIdx = new int[size];
		yy = new String[size];
		for (int i = 0, y = minYear; i < size; i++, y++) {
			yearIdx[i] = y;
			yy[i] = (y) + "年";
		}

		yearWv.setAdapter(yy);
		selectYearIdx = indexOf(selectedYear, yearIdx);
		yearWv.setCurrentItem(selectYearIdx);
		yearWv.setCyclic(false);
		yearWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedYear = yearIdx[newValue];
				initMonthWheel();
				updateDayWv(selectedYear, selectedMonth);
			}
		});

		yearWv.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
	}

	final void initMonthWheel() {
		// maxMonth is zero-based, so maxMonth + 1 is the number of months up to the bound. For
		// August (7) that is 8, shown as 01月 to 08月.
		int size = maxMonth + 1;
		int selectMonIdx;
		int moffset = 0;
		Calendar c = (Calendar) Calendar.getInstance().clone();
		c.set(Calendar.YEAR, selectedYear);
		int currentYear = c.get(Calendar.YEAR);
		// Any year before maxYear shows all 12 months.
		if(maxYear>currentYear){
			size = 12;//将月取为12
		}
		// In the minimum year, the list starts at minMonth + 1. For example, with 12 months and
		// minMonth 3, the offset is 3 and the size is 9, giving 04月 to 12月.
		if (currentYear == minYear) {//若为起始年，则从minMonth开始
			moffset = minMonth;
			size = size-moffset;
		}
		monIdx = new int[size];
		mm = new String[size];
		for (int i = 0; i < size; i++) {
			monIdx[i] = moffset + i + 1;
			// Months below 10 get a leading zero, so 5 becomes "05月".
			if (moffset + i + 1 < 10) {
				mm[i] = "0" + (moffset + i + 1) + "月";
			} else
				mm[i] = (moffset + i + 1) + "月";
		}
		monthWv.setAdapter(mm);

		selectMonIdx = indexOf(selectedMonth, monIdx);
		monthWv.setCurrentItem(selectMonIdx);

		monthWv.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMonth = monIdx[newValue];
				updateDayWv(selectedYear, selectedMonth);
			}
		});

		monthWv.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
	}

	private void updateDayWv(int year, int month) {
		Calendar c = (Calendar) Calendar.getInstance().clone();
		c.set(Calendar.YEAR, year);
		// The day is set to 1 before the month so that today's day number (such as 31) cannot roll
		// the date into the next month. getActualMaximum then returns that month's real length,
		// for example 29 for February 2012.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month - 1);
		int size = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		LogUtils.d(TAG, "mYear:" + selectedYear + "mMonth:" + selectedMonth);
		int doffset = 0;
		// In the minimum month, the list starts at minDay. For example, 30 days with minDay 10
		// gives size 21 and offset 9, so the days run 10 to 30.
		if (selectedYear == minYear && selectedMonth == minMonth + 1) {
			size = size - (minDay-1);
			doffset = minDay-1;
		} else if (selectedYear == maxYear && selectedMonth  == maxMonth + 1) {//若为截止年月，则只到maxDay
			size = maxDay;
			doffset = 0;
		}
		dayIdx = new int[size];
		dd = new String[size];
		for (int i = 0; i < size; i++) {
			dayIdx[i] = doffset + i + 1;
			// This is the same as checking day < 10, so days 1 to 9 get a leading zero.
			if ((i + 1) < (10 - doffset)) {
				dd[i] = "0" + (doffset + i + 1) + "日";
			} else
				dd[i] = (doffset + i + 1) + "日";
		}
		dayWv.setAdapter(dd);
		int selectDayIdx = indexOf(selectedDay, dayIdx);
		dayWv.setCurrentItem(selectDayIdx);
		dayWv.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				selectedDay = dayIdx[newValue];
			}
		});
		dayWv.setOnScrollListener(new WheelView.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
	}
	/**
	 * 设置选中的时间，时间由millis确定
	 * */
	public void setSelectedTime(long millis) {
		// The range is half-open: it runs from the start of the minimum day up to the start of the
		// day after maxDay. Times outside it are ignored.
		long min = toMillis(minYear, minMonth, minDay);
		long max = toMillis(maxYear, maxMonth, maxDay + 1);
		if (millis < min || millis >= max) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		
		int year = c.get(Calendar.YEAR);
		// The month is turned 1-based to match monIdx.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		// The whole array is scanned, so a value not found leaves the index at the last entry.
		int yIdx = yearIdx.length - 1, i = 0;
		for (int yLen = yearIdx.length; i < yLen; i++) {
			if (yearIdx[i] == year) {
				yIdx = i;
			}
		}
		yearWv.setCurrentItem(yIdx);

		int mIdx = monIdx.length - 1;
		for (int m = 0, mlen = monIdx.length; m < mlen; m++) {
			if (monIdx[m] == month) {
				mIdx = m;
			}
		}
		monthWv.setCurrentItem(mIdx);

		int dIdx = dayIdx.length - 1;
		for (int d = 0, dlen = dayIdx.length; d < dlen; d++) {
			if (dayIdx[d] == day) {
				dIdx = d;
			}
		}
		dayWv.setCurrentItem(dIdx);
	}
    private long toMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar.set takes a zero-based month and clears hours, minutes and seconds.
        // Milliseconds keep their value from the current time.
        c.set(year, month, day, 0, 0, 0);
        return c.getTimeInMillis();
    }

	private int indexOf(int value,  int[] array) {
		int i = 0;
		for (int len = array.length; i < len; i++) {
			if (value == array[i]) {
				return i;
			}
		}
		// When there is no match, the middle entry is used: length 12 gives index 6, and an empty
		// array gives 0.
		return array.length / 2;
	}
}
