/*
 * Static helpers that open a date-picker dialog and shift a "yyyy-MM-dd" string back by whole
 * months or years, returning epoch milliseconds. The three show methods all end in showDateDialog,
 * which builds a BabyCommonDateDialog and forwards each picked date to the caller's listener. The
 * offset helpers share parseDate, which falls back to the current moment when the text cannot be
 * parsed.
 */
package com.velmefen.baby.ui.widget;

import android.app.Activity;

import com.velmefen.baby.common.widget.BabyCommonDateDialog;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择dialog的工具方法
 *
 */
public class BetweenCanleandarDateDialog {

    /**
     * 普通日期选择dialog
     */
    public static void showDefault(Activity activity, int defaultId, long startTime, long endTime, final OnSelectenResultListener resultListener) {
        // Passing -1 as selectedTime means no preset selection, and going through
        // showRangeUnchecked passes false for isHaveTime.
        showRangeUnchecked(activity, defaultId, startTime, endTime, -1, resultListener);
    }

    /**
     * 时间范围内的日期选择dialog
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static void showRange(Activity activity, int defaultId, long startTime, long endTime, long selectedTime, final OnSelectenResultListener resultListener) {
        showDateDialog(activity, defaultId, startTime, endTime, selectedTime, resultListener, true);
    }

    /**
     * @param startTime 开始时间
     */
    public static void showRangeUnchecked(Activity activity, int defaultId, long startTime, long endTime, long selectedTime, final OnSelectenResultListener resultListener) {
        showDateDialog(activity, defaultId, startTime, endTime, selectedTime, resultListener, false);
    }

    /**
     * The dialog's initial year, month and day come from endTime, not from today. startTime and
     * isHaveTime go to the dialog unchanged.
     */
    public static void showDateDialog(Activity activity, int defaultId, long startTime, long endTime, long selectedTime, final OnSelectenResultListener resultListener, boolean isHaveTime) {
        Calendar todayTime = Calendar.getInstance();
        todayTime.setTimeInMillis(endTime);
        int year = todayTime.get(Calendar.YEAR);
        int month = todayTime.get(Calendar.MONTH);
        int day = todayTime.get(Calendar.DAY_OF_MONTH);
        BabyCommonDateDialog dialog = new BabyCommonDateDialog(activity, year, month, day, defaultId, startTime, isHaveTime) {
            @Override
            public void onDateSelected(boolean isToday, int year, int month, int day) {
                // The listener may be null; the picked date is then dropped.
                if (resultListener != null) {
                    resultListener.onSelected(isToday, year, month, day);
                }
            }
        };
        // -1 is the "nothing preselected" marker used by showDefault; any other value is handed to
        // the dialog.
        if (selectedTime != -1)
            dialog.setSelectedTime(selectedTime);
        if(!dialog.isShowing()){
        	dialog.show();
        }
    }

    /**
     * 结果临听
     *
     */
    public interface OnSelectenResultListener {
        void onSelected(boolean istoday, int year, int month, int day);
    }


    /**
     * Moves the date back by month months and clamps the day to the target month's length. When
     * StringUtils.isNull reports the text as null, the current time is returned with no offset.
     */
    public static long getMonthOffsetTime(String date, int month) {
        if (StringUtils.isNull(date)) {
            return Calendar.getInstance().getTimeInMillis();
        } else {
            Calendar calendar = parseDate(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The day is set to 1 first so that changing the month cannot spill into the next
            // month. A month index below zero is rolled into the previous year by the lenient
            // Calendar.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - month, 1, 0, 0);
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // A 31st shifted into a 29-day month becomes the 29th.
            calendar.set(Calendar.DAY_OF_MONTH, day <= maxDay ? day : maxDay);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Keeps month and day and subtracts years. No clamping is done, so a day that the target year
     * lacks is rolled forward by the lenient Calendar.
     */
    public static long getYearOffsetTime(String date, int year) {
        if (StringUtils.isNull(date)) {
            return Calendar.getInstance().getTimeInMillis();
        } else {
            Calendar calendar = parseDate(date);
            calendar.set(calendar.get(Calendar.YEAR) - year, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
            return calendar.getTimeInMillis();
        }
    }


    /**
     * Any parse failure is caught and replaced by the current time. The offset helpers then work
     * from now instead of throwing.
     */
    private static Calendar parseDate(String date) {
        Calendar calendar;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = sdf.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(dateObj);
        } catch (Exception e) {
            e.printStackTrace();
            calendar = Calendar.getInstance();
        }
        return calendar;
    }


}
