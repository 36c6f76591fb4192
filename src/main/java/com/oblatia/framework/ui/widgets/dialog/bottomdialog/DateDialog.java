/*
 * Shows a bottom sheet with three wheels for year, month and day, and reports the chosen date
 * through the abstract onDateSelected when the dialog closes. setData stores the starting date and
 * builds the year and month lists. bindViews then wires the year and month wheels; their change
 * listeners write into the shared year and month fields and call updateDays, so the day wheel
 * lists the days of the selected month. The yes and no buttons only set the confirmed flag and
 * dismiss, and the dismiss listener passes that flag along with the current year, month and day.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.Calendar;

public abstract class DateDialog extends BaseBottomDialog {

    /**
     * Set by the yes and no buttons just before dismissing; the dismiss listener passes it as the
     * confirm argument.
     */
    boolean confirmed = false;
    /**
     * The selected date, written by setData and by the wheel listeners. month is 1-based (1 to
     * 12), like the months array, and is turned into Calendar's 0-based month only inside
     * updateDays.
     */
    int year = 2013;
    int month = 8;
    int day = 01;
    /**
     * Despite its name, this holds the year wheel (pop_wv_day), which is fed with yearLabels.
     */
    private WheelView dayWheel;// 第一级

    private TextView titleView;
    /**
     * Values parallel to the label arrays: index i of a wheel maps to years[i], months[i] or
     * days[i], and the listeners copy that value into the date fields.
     */
    int[] years;
    int[] months;
    int[] days;
    private String[] yearLabels;
    private String[] monthLabels;
    private String[] dayLabels;
    /**
     * When true, the year list starts at the current year instead of 1900; only the
     * isUseCurrentYear constructor sets it, through the fourth setData element.
     */
    private boolean useCurrentYear=false;

    public DateDialog(Activity context, int year, int month, int day) {
        super(context, year, month, day);
        setData(year,month,day);
    }

    public DateDialog(Activity context, int year, int month, int day, int title) {
        super(context, year, month, day);
        setData(year,month,day);
        // A title of -1 means no title; any other value is used as a string resource id. titleView
        // must already be bound by bindViews before this body runs.
        if (title!=-1) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public DateDialog(Activity context, int year, int month, int day, String title) {
        super(context, year, month, day);
        setData(year,month,day);
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }


    public DateDialog(Activity context, int year, int month, int day,boolean isUseCurrentYear,int title) {
        super(context, year, month, day,isUseCurrentYear);
        setData(year,month,day,isUseCurrentYear);
        if (title!=-1) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_date;
    }

    @Override
    public View getRootView() {
        return  findViewById(R.id.rootView);
    }

    @Override
    public void bindViews(Object... data) {
        titleView = (TextView) findViewById(R.id.dialog_title);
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

        // 添加change事件

        dayWheel = (WheelView) findViewById(R.id.pop_wv_day);
        WheelView hweel = (WheelView) findViewById(R.id.pop_wv_hour);
        dayWheel.setAdapter(yearLabels);

        // A starting year missing from the list falls back to the middle entry. For example, 1850
        // with the 1900-based list gives index 100, so year is reset to 2000 to match what the
        // wheel shows.
        int yeari = indexOfValue(year, years);
        dayWheel.setCurrentItem(yeari);
        year = years[yeari];
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                year = years[newValue];
                updateDays(year, month);

            }
        });

        hweel.setAdapter(monthLabels);

        // month is not reassigned here; it changes only when this wheel's listener fires.
        hweel.setCurrentItem(indexOfValue(month, months));
        hweel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = months[newValue];
                // Each listener reads the other date field, so a month change rebuilds the days
                // for the current year. For example, month 2 gives 28 or 29 days depending on
                // year.
                updateDays(year, month);
            }
        });

        updateDays(year,month);

        // Fires on every dismissal; both branches pass the same fields and differ only in the
        // confirm flag.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (confirmed) {
                    onDateSelected(true,year,month,day);
                }else {
                    onDateSelected(false,year,month,day);
                }
            }
        });
    }

    /**
     * 隐藏日期
     */
    public void hideDayWheel(){
        // pop_wv_minute is the day wheel filled by updateDays, and the null check lets layouts
        // without it pass. Hiding it leaves the day field as it is, and that value is still
        // reported.
        View dayColumn = findViewById(R.id.pop_wv_minute);
        if (null!=dayColumn){
            dayColumn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(Object... data) {

        // Expects an Integer year, month and day plus an optional Boolean. A wrong type, a null
        // element or fewer than three elements throws, and the catch only prints the error. Fields
        // assigned before the failure keep their new values, and the year and month arrays are not
        // rebuilt.
        try {
            year = (Integer) data[0];
            month = (Integer) data[1];
            day = (Integer) data[2];
            if (data.length>3){
                useCurrentYear = (Boolean)data[3];
            }
            fillYearsAndMonths();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置显示的年月
     */
    private void fillYearsAndMonths(){

        // Both branches build 200 consecutive years and the months 1 to 12 with their labels; they
        // differ only in the first year.
        if(this.useCurrentYear) {
            /** 从今年起的200个年份 */
            int year = ((Calendar) Calendar.getInstance().clone()).get(Calendar.YEAR);
            years = new int[200];
            yearLabels = new String[200];
            for (int i = 0; i < 200; i++) {
                years[i] = year + i;
                yearLabels[i] = years[i] + "年";
            }
            months = new int[12];
            monthLabels = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = i + 1;
                if (months[i] >= 10) {
                    monthLabels[i] = months[i] + "月";
                } else {
                    monthLabels[i] = months[i] + "月";
                }
            }
        }else {
            /** 从1900年起的200个年份 */
            years = new int[200];
            yearLabels = new String[200];
            for (int i = 0; i < 200; i++) {
                years[i] = i + 1900;
                yearLabels[i] = years[i] + "年";
            }
            months = new int[12];
            monthLabels = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = i + 1;
                if (months[i] >= 10) {
                    monthLabels[i] = months[i] + "月";
                } else {
                    monthLabels[i] = months[i] + "月";
                }
            }
        }
    }

    private void updateDays(int year, int month) {

        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        // 先设为1日，避免当前日期超出目标月份天数时滚到下个月
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // getActualMaximum counts leap years: year 2000 with month 2 sets MONTH to 1 and gives 29,
        // so days becomes 1 to 29.
        int daysCount = calendar.getActualMaximum(Calendar.DATE);

        days = new int[daysCount];
        dayLabels = new String[daysCount];
        for (int i = 0; i < daysCount; i++) {
            days[i] = i + 1;
            if (days[i] >= 10) {
                dayLabels[i] = days[i] + "日";
            } else {
                dayLabels[i] = days[i]+"日" ;
            }
        }

        WheelView dayWheel = (WheelView) findViewById(R.id.pop_wv_minute);
        dayWheel.setAdapter(dayLabels);
        // If the stored day is beyond the new month's length, indexOfValue falls back to the
        // middle entry. For example, day 31 in a 30-day month selects index 15, labelled 16日.
        dayWheel.setCurrentItem(indexOfValue(day, days));
        // A new listener is added on every call, and each one writes days[newValue] into day.
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = days[newValue];
            }
        });
    }

    /**
     * Linear search for v. When v is absent it returns the middle index (6 for a length of 12),
     * and 0 for an empty array.
     */
    private int indexOfValue(int v, int[] arr) {

        for (int i = 0; i < arr.length; i++) {
            if (v == arr[i]) {
                return i;
            }
        }
        return arr.length/2;
    }

    /**
     * 时间选择完成的回调
     * @param confirm 是否点击了确认按钮
     * @param year 年
     * @param month 月
     * @param day 日
     */
    public abstract void onDateSelected(boolean confirm, int year, int month, int day);

}
