/*
 * An abstract bottom dialog for picking a year, a month and a day on three wheels. A subclass
 * implements onDateSelected, which the dismiss listener calls on every dismissal with a confirm
 * flag and the selected values. setData stores the starting date and the optional base year, and
 * builds the year and month tables. bindViews reads those tables to fill the wheels, and each year
 * or month change rebuilds the day table in fillDays to fit that month's length. indexOf maps a
 * value to its wheel position and falls back to the middle entry when the value is missing. The
 * title constructors use titleView right after super returns, so bindViews must already have set
 * it.
 */
package com.velmefen.baby.found.found.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.Calendar;

/**
 * 选择年、月、日的底部对话框。
 */
public abstract class VaccineDateDialog extends BaseBottomDialog {
    /**
     * The values in years, months and days line up by index with the labels in yearNames,
     * monthNames and dayNames, so a wheel index reads both the label and the value.
     */
    int[] years;
    int[] months;
    int[] days;
    private String[] yearNames;
    private String[] monthNames;
    private String[] dayNames;
    private TextView titleView;
    private WheelView dayWheel;

    /**
     * Only reminder_yes sets this to true, and reminder_no sets it to false.
     */
    boolean confirmed = false;
    /**
     * These are starting values that setData overwrites. Months run from 1 to 12, because fillDays
     * subtracts 1 before passing the month to Calendar.
     */
    int selectedYear = 2013;
    int selectedMonth = 8;
    int selectedDay = 1;
    /**
     * These come from the fourth and fifth setData arguments. baseYear is read only when
     * useBaseYear is true.
     */
    private int baseYear;
    private boolean useBaseYear = false;

    public VaccineDateDialog(Activity activity, int year, int month, int day) {
        super(activity, year, month, day);
        // setData runs again here with the same date, so the tables and selected values hold this
        // date after construction.
        setData(year, month, day);
    }

    public VaccineDateDialog(Activity activity, int year, int month, int day, int title) {
        super(activity, year, month, day);
        setData(year, month, day);
        // The title is a string resource id, and -1 means no title. In that case the title view
        // stays as the layout sets it.
        if (title != -1) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public VaccineDateDialog(Activity activity, int year, int month, int day, int baseYear, boolean useBaseYear, int title) {
        super(activity, year, month, day, baseYear, useBaseYear);
        setData(year, month, day, baseYear, useBaseYear);
        if (title != -1) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public VaccineDateDialog(Activity activity, int year, int month, int day, String title) {
        super(activity, year, month, day);
        setData(year, month, day);
        // A null or empty title leaves the title view hidden as the layout sets it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.vaccine_date_dialog;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void bindViews(Object... args) {
        titleView = (TextView) findViewById(R.id.dialog_title);
        // Both buttons only record the choice and dismiss the dialog. The result is delivered by
        // the dismiss listener added at the end of this method.
        findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = false;
                dismiss();
            }
        });
        findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = true;
                dismiss();
            }
        });

        // dayWheel holds the year wheel (pop_wv_day). pop_wv_hour holds months and pop_wv_minute
        // holds days, which hideDayWheel hides.
        dayWheel = ((WheelView) findViewById(R.id.pop_wv_day));
        dayWheel.setLinePaintColor(R.color.wheel_line_paint);
        WheelView minuteWheel = ((WheelView) findViewById(R.id.pop_wv_hour)); // 借用一下小时和时的参数
        minuteWheel.setLinePaintColor(R.color.wheel_line_paint);
        dayWheel.setAdapter(yearNames);
        // In the default table, years run from 1900 to 2099, so 2013 is at index 113. A year
        // outside the table, such as 1850, falls back to index 100, which is 2000, and the next
        // lines move selectedYear to 2000.
        int currentYearindex = indexOf(selectedYear, years);
        dayWheel.setCurrentItem(currentYearindex);
        selectedYear = years[currentYearindex];
        dayWheel.setCyclic(false);
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is a wheel index into years. The day table is rebuilt because the
                // length of February depends on the year: going from 2020 to 2021 in February
                // drops it from 29 days to 28.
                selectedYear = years[newValue];
                fillDays(selectedYear, selectedMonth);
            }
        });

        minuteWheel.setAdapter(monthNames);
        // months[i] is i + 1, so any month from 1 to 12 sits at index selectedMonth - 1.
        minuteWheel.setCurrentItem(indexOf(selectedMonth, months));
        minuteWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedMonth = months[newValue];
                fillDays(selectedYear, selectedMonth);
            }
        });
        // This fills the day wheel the first time, for the starting year and month. It also
        // corrects selectedDay if that day does not exist in the month.
        fillDays(selectedYear, selectedMonth);
        // Both branches pass the same values and differ only in the flag. The listener runs on any
        // dismissal, not only on a button click.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (confirmed) {
                    onDateSelected(true, selectedYear, selectedMonth, selectedDay);
                } else {
                    onDateSelected(false, selectedYear, selectedMonth, selectedDay);
                }
            }
        });
    }

    /**
     * Only the day column is hidden; selectedDay is still reported to onDateSelected.
     */
    public void hideDayWheel() {
        View dayColumn = findViewById(R.id.pop_wv_minute);
        if (dayColumn != null) {
            dayColumn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(Object... args) {
        // Fewer than three arguments, a wrong type or a null value throws here. The exception is
        // printed, the fields assigned before it keep their values, and fillYearAndMonth is
        // skipped.
        try {
            selectedYear = (Integer) args[0];
            selectedMonth = (Integer) args[1];
            selectedDay = (Integer) args[2];
            if (args.length > 3) {
                baseYear = (Integer) args[3];
            }
            if (args.length > 4) {
                useBaseYear = (Boolean) args[4];
            }
            fillYearAndMonth();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillYearAndMonth() {
        if (useBaseYear) {

            // Setting YEAR and then reading it back gives baseYear, so the table starts there. For
            // example, baseYear 2015 gives the years 2015 to 2214.
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.set(Calendar.YEAR, baseYear);
            int minYear = calendar.get(Calendar.YEAR);

            years = new int[200];
            yearNames = new String[200];
            for (int i = 0; i < 200; i++) {
                years[i] = minYear + i;
                // Each label is the number followed by the character 年.
                yearNames[i] = minYear + i + "年";
            }

            months = new int[12];
            monthNames = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = i + 1;
                if (i + 1 < 10) {
                    // One-digit months are zero-padded, so month 3 shows as "03月".
                    monthNames[i] = "0" + (i + 1) + "月";
                } else {
                    monthNames[i] = (i + 1) + "月";
                }
            }

        } else {
            years = new int[200];
            yearNames = new String[200];
            for (int i = 0; i < 200; i++) {
                // Without a base year, the 200 entries cover 1900 to 2099.
                years[i] = i + 1900;
                yearNames[i] = (i + 1900) + "年";
            }
            months = new int[12];
            monthNames = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = i + 1;
                if (i + 1 < 10) {
                    monthNames[i] = "0" + (i + 1) + "月";
                } else {
                    monthNames[i] = (i + 1) + "月";
                }
            }
        }
    }

    private void fillDays(int year, int month) {
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        // The day is set to 1 before the month so the date cannot overflow into the next month.
        // For example, on the 31st, setting February would roll over into March, and
        // getActualMaximum would then return 31 instead of 28 or 29.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // Calendar months start at 0, while the month values here start at 1.
        cal.set(Calendar.MONTH, month - 1);
        // This is the length of the chosen month. For example, February 2024 gives 29 and April
        // gives 30.
        int totalDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        days = new int[totalDays];
        dayNames = new String[totalDays];
        for (int i = 0; i < totalDays; i++) {
            days[i] = i + 1;
            if (i + 1 < 10) {
                dayNames[i] = "0" + (i + 1) + "日";
            } else {
                dayNames[i] = (i + 1) + "日";
            }

        }
        WheelView minuteWheel = ((WheelView) findViewById(R.id.pop_wv_minute)); // 借用一下小时和时的参数
        minuteWheel.setLinePaintColor(R.color.wheel_line_paint);
        // The adapter is replaced on each call, so the day wheel always lists exactly totalDays
        // entries.
        minuteWheel.setAdapter(dayNames);
        // A day not in the new month falls back to the middle entry, e.g. index 15 (day 16) for a
        // 30-day month; selectedDay is set to the day shown.
        int dayIndex = indexOf(selectedDay, days);
        minuteWheel.setCurrentItem(dayIndex);
        selectedDay = days[dayIndex];
        // Each call to fillDays adds another listener. They all read the current days array, so
        // they all set the same selectedDay.
        minuteWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedDay = days[newValue];
            }
        });
    }

    private int indexOf(int value, int[] array) {
        // The search is linear and returns the first match. The fallback is the middle index: 100
        // for 200 years, 6 for 12 months and 15 for a 31-day month.
        int defaultIndex = array.length / 2;
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * 点击确定或者取消之后的回调。
     * 
     * @param type
     *            True代表点击了确认按钮，false为取消。
     */
    public abstract void onDateSelected(boolean type, int year, int month, int day);
}
