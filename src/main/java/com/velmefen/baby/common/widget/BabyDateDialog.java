/*
 * Bottom-sheet picker with three linked wheels for year, month and day that reports the chosen
 * date through onDateSelected once the dialog is dismissed. setData stores the starting date and
 * the cyclic flag, then builds the wheels in the order year, month, day, because the month list
 * depends on the selected year and the day list depends on both. Scrolling a wheel rewrites
 * selectedYear, selectedMonth or selectedDay. A year change rebuilds the month and day wheels, and
 * a month change rebuilds the day wheel. The yes and no buttons only set confirmed before
 * dismissing, and the dismiss listener turns that flag into the ok argument.
 */
package com.velmefen.baby.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.common.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;

/**
 * 日期选择器（年月日）
 */
public abstract class BabyDateDialog extends BaseBottomDialog {

    private String logTag = "BabyDateDialog";

    private TextView titleView;

    private WheelView yearWheel, monthWheel, dayWheel;

    /**
     * Only the two buttons write this flag, so a dismissal that does not go through them reports
     * whatever value it last held.
     */
    boolean confirmed = false;

    /**
     * The month is 1-based (1 to 12), unlike Calendar.MONTH. setData overwrites these starting
     * values before any wheel is built.
     */
    int selectedYear = 2013, selectedMonth = 8, selectedDay = 1;

    /**
     * Each instance holds its own arrays. The wheel listeners index into whatever this dialog's
     * most recently built wheel stored here.
     */
    public int[] years, months, days;

    public String[] yearLabels, monthLabels, dayLabels;

    /**
     * Defaults to true, so the constructors without a cyclic argument keep it. When it is false,
     * the year, month and day lists stop at today's date.
     */
    private boolean cyclic = true;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baby_date;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void bindViews(Object... args) {
        titleView = (TextView) findViewById(R.id.dialog_title);
        findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {
            // 不保存
            public void onClick(View v) {
                confirmed = false;
                dismissSafely();
            }
        });

        findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {
            // 保存
            public void onClick(View v) {
                confirmed = true;
                dismissSafely();
            }
        });

        // The result is delivered here rather than in the button handlers, so a single callback
        // fires per dismissal and carries the last values held in the selected fields.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    onDateSelected(true, selectedYear, selectedMonth, selectedDay);
                } else {
                    onDateSelected(false, selectedYear, selectedMonth, selectedDay);
                }
            }
        });
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日期选择事件
     */
    public abstract void onDateSelected(boolean ok, int year, int month, int day);

    /**
     * Expects args as Integer year, Integer month (1 to 12), Integer day and an optional Boolean
     * cyclic; other types fail the casts with ClassCastException. The wheel views must already be
     * findable, because setupWheels runs at once.
     */
    @Override
    public void setData(Object... args) {
        selectedYear = (Integer) args[0];
        selectedMonth = (Integer) args[1];
        selectedDay = (Integer) args[2];
        if (args.length > 3) {
            cyclic = (Boolean) args[3];
        }
        setupWheels();
    }

    public BabyDateDialog(Activity context, int year, int month, int day) {
        super(context, year, month, day);
        setData(year, month, day);
    }

    /**
     * titleView must already have been bound by bindViews when this line runs. An iTitleID of -1
     * skips the title entirely.
     */
    public BabyDateDialog(Activity context, int year, int month, int day, int iTitleID, boolean cyclic) {
        super(context, year, month, day, cyclic);
        setData(year, month, day, cyclic);
        if (iTitleID != -1) {
            titleView.setText(iTitleID);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A title that StringUtils.isEmpty rejects leaves the title view untouched.
     */
    public BabyDateDialog(Activity context, int year, int month, int day, String title) {
        super(context, year, month, day);
        setData(year, month, day);
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public BabyDateDialog(Activity context, int year, int month, int day, boolean cyclic) {
        super(context, year, month, day, cyclic);
        setData(year, month, day, cyclic);
    }

    private void setupWheels() {
        yearWheel = (WheelView) findViewById(R.id.pop_wv_day);
        monthWheel = (WheelView) findViewById(R.id.pop_wv_hour);
        dayWheel = (WheelView) findViewById(R.id.pop_wv_minute);
        yearWheel.setLinePaintColor(R.color.wheel_line_paint);
        monthWheel.setLinePaintColor(R.color.wheel_line_paint);
        dayWheel.setLinePaintColor(R.color.wheel_line_paint);
        // This only switches wrapping off; with cyclic true the wheels keep their current setting.
        if (!cyclic) {
            yearWheel.setCyclic(false);
            monthWheel.setCyclic(false);
            dayWheel.setCyclic(false);
        }
        initYearWheel();
        initMonthWheel();
        initDayWheel(selectedYear, selectedMonth);
    }

    /**
     * In cyclic mode the year list has 200 entries, 1900 through 2099. Otherwise it runs from 1900
     * through the current year, with length currentYear - 1900 + 1.
     */
    private void initYearWheel() {
        if (cyclic) {
            int startYear = 1900;
            years = new int[200];
            yearLabels = new String[200];
            for (int i = 0; i < 200; i++) {
                years[i] = startYear + i;
                yearLabels[i] = startYear + i + "年";
            }
        } else {
            final Calendar current = (Calendar) Calendar.getInstance().clone();
            int startYear = 1900;
            int endYear = current.get(Calendar.YEAR);
            int limit = endYear - startYear + 1;
            years = new int[limit];
            yearLabels = new String[limit];
            for (int i = 0; i < limit; i++) {
                years[i] = startYear + i;
                yearLabels[i] = startYear + i + "年";
            }
        }

        yearWheel.setAdapter(yearLabels);
        int index = findIndex(selectedYear, years);
        yearWheel.setCurrentItem(index);
        // This runs after the adapter is set, so the year wheel ends up non-wrapping in both
        // modes.
        yearWheel.setCyclic(false);
        yearWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Month and day must be rebuilt here. In non-cyclic mode the month count depends
                // on the year, and in every mode the day count does too (February has 29 days in
                // leap years).
                selectedYear = years[newValue];
                initMonthWheel();
                initDayWheel(selectedYear, selectedMonth);
            }
        });

        yearWheel.setOnScrollListener(new WheelView.OnScrollListener() {
            public void onScrollEnd() {
            }

            public void onScrollBegin() {

            }
        });
    }

    /**
     * In non-cyclic mode, when the selected year is the current year or later, the list stops at
     * the current month. With Calendar.MONTH 5 (June) the limit is 6, giving 01月 to 06月, while
     * earlier years get all 12. Single digits are zero-padded, so 8 becomes 08月.
     */
    final void initMonthWheel() {
        if (cyclic) {
            months = new int[12];
            monthLabels = new String[months.length];
            for (int i = 0; i < months.length; i++) {
                int month = i + 1;
                months[i] = month;
                if (month < 10)
                    monthLabels[i] = "0" + month + "月";
                else
                    monthLabels[i] = month + "月";
            }
        } else {
            Calendar current = (Calendar) Calendar.getInstance().clone();
            int currentY = current.get(Calendar.YEAR);
            int currentM = current.get(Calendar.MONTH);

            Calendar selectDate = (Calendar) Calendar.getInstance().clone();
            selectDate.set(Calendar.YEAR, selectedYear);
            int limit = 0;
            if (currentY > selectDate.get(Calendar.YEAR)) {
                limit = 12;
            } else {
                limit = currentM + 1;
            }

            months = new int[limit];
            monthLabels = new String[months.length];
            for (int i = 0; i < months.length; i++) {
                int month = i + 1;
                months[i] = month;
                if (month < 10)
                    monthLabels[i] = "0" + month + "月";
                else
                    monthLabels[i] = month + "月";
            }
        }
        monthWheel.setAdapter(monthLabels);
        // If the previous month no longer fits the shortened list, findIndex falls back to the
        // middle entry; for 6 months that is index 3, which is 04月.
        int index = findIndex(selectedMonth, months);
        monthWheel.setCurrentItem(index);
        monthWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                selectedMonth = months[newValue];
                initDayWheel(selectedYear, selectedMonth);
            }
        });
        monthWheel.setOnScrollListener(new WheelView.OnScrollListener() {

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScrollBegin() {

            }
        });
    }

    /**
     * Sizes the day list from the real length of the given month. In non-cyclic mode it then caps
     * the list at today's day of the month when both the month and the year are the current ones
     * or later.
     */
    private void initDayWheel(int year, int month) {
        Calendar current = (Calendar) Calendar.getInstance().clone();
        int currentY = current.get(Calendar.YEAR);
        Calendar jCal = (Calendar) Calendar.getInstance().clone();
        jCal.set(Calendar.YEAR, year);
        // Setting day 1 stops today's day, for example 31, from rolling a shorter target month
        // into the next one when the fields are computed. month - 1 converts to Calendar's 0-based
        // month, so year 2013 with month 2 yields 28 days.
        jCal.set(Calendar.DAY_OF_MONTH, 1);
        jCal.set(Calendar.MONTH, month - 1);
        int dayCount = jCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (!cyclic) {
            Calendar nowDate = (Calendar) Calendar.getInstance().clone();
            // Example: if today is day 15 of month 6 in the current year, picking month 6 or later
            // gives 15 days, while picking month 5 keeps that month's full length.
            if (nowDate.get(Calendar.MONTH) + 1 <= month) {
                if (currentY <= year) {
                    dayCount = nowDate.get(Calendar.DAY_OF_MONTH);
                }
            }
        }

        days = new int[dayCount];
        dayLabels = new String[dayCount];
        for (int i = 0; i < days.length; i++) {
            int day = i + 1;
            days[i] = day;
            if (day < 10)
                dayLabels[i] = "0" + day + "日";
            else
                dayLabels[i] = day + "日";
        }
        dayWheel.setAdapter(dayLabels);
        // A selectedDay that no longer exists, such as 31 after switching to a 30-day month, lands
        // on index 15, which is day 16.
        int index = findIndex(selectedDay, days);
        dayWheel.setCurrentItem(index);
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedDay = days[newValue];
            }
        });
        dayWheel.setOnScrollListener(new WheelView.OnScrollListener() {
            public void onScrollEnd() {

            }

            public void onScrollBegin() {

            }
        });
    }

    // 找不到时返回中间位置
    private int findIndex(int target, int[] array) {
        // Linear scan that returns the position of the first equal value. With 12 months and a
        // missing target, the fallback is index 6, which is month 7.
        for (int selected = 0; selected < array.length; selected++) {
            if (target == array[selected]) {
                return selected;
            }
        }
        return array.length / 2;
    }
}
