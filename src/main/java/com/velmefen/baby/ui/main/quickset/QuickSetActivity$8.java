package com.velmefen.baby.ui.main.quickset;

import android.app.Activity;

import com.velmefen.baby.common.widget.BabyDateDialog;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.Calendar;

class QuickSetActivity$8 extends BabyDateDialog {
    final QuickSetActivity activity;

    QuickSetActivity$8(QuickSetActivity quicksetactivity, final Activity context,
                       final int year, final int month, final int day, final int titleRes, final boolean flag) {
        super(context, year, month, day, titleRes, flag);
        activity = quicksetactivity;
    }

    /**
     * A false flag leaves the birthday and gender untouched.
     */
    public void onDateSelected(boolean flag, int i, int j, int k) {
        if (flag) {
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            // The dialog's month is 1-based and Calendar's is 0-based, so j = 3 sets MONTH 2.
            // Hour, minute and second stay those of now.
            calendar.set(i, j - 1, k);
            Calendar calendar1 = Calendar.getInstance();
            // A negative comparison with today shows a toast and keeps the previous birthday.
            if (DateUtils.compareDays(calendar, calendar1) < 0) {
                ToastUtils.show(activity, "\u4E0D\u80FD\u9009\u62E9\u672A\u6765\u7684\u65E5\u5B50\u54E6~");
            } else {
                activity.birthdayView.setText(QuickSetActivity.DATE_FORMAT.format(calendar.getTime()));
                // A picked birthday leads into the gender dialog only while no gender code is set.
                if (activity.gender == 0) {
                    activity.showGenderDialog();
                }
            }
        }
    }
}
