/*
 * Shows one vaccine's details and lets the parent mark it as done and edit its vaccination day and
 * reminder time. The vaccine comes either as a serialized object in the start intent or, when that
 * is absent, is fetched by id through the controller, and the result arrives in onEventMainThread.
 * Both paths end in bindData, which builds the header and the description list. The header, the
 * two pickers and the checkbox listener share vaccinateCalendar, noticeCalendar, the last reminder
 * choice and hasChanged. Changes are written only in onPause, through scheduleVaccine or
 * updateVaccine depending on the isFrom extra.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.VaccineDetailAdapter;
import com.velmefen.baby.found.found.controller.VaccineController;
import com.velmefen.baby.found.found.controller.VaccineDetailController;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.widget.ThreeWheelDialog;
import com.velmefen.baby.found.found.widget.VaccineDateDialog;
import com.velmefen.baby.found.found.widget.VaccineHintDialog;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshAndLoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.ui.widgets.wheel.ThreeWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;
import com.oblatia.sdk.core.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class VaccineDetailAcitivity extends BabyActivity {

    TextView noticeTimeView;
    TextView vaccineTimeView;
    @Inject
    VaccineDetailController controller;
    private PullToRefreshAndLoadingView pullToRefreshView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View headerView;
    private LoadingView loadingView;
    private VaccineHintDialog hintDialog;
    private LinearLayout timeLayout;
    private VaccineDetailAdapter adapter;
    private VaccineDO vaccine;
    private int vaccineId;
    // 今天距离宝宝出生的天数
    private int daysFromToday;
    @Inject
    VaccineController vaccineController;
    /**
     * Set by every accepted picker choice and by every checkbox toggle on an own baby. It is never
     * reset here, so each later onPause saves again.
     */
    boolean hasChanged = false;
    private Calendar birthCalendar = null;

    /**
     * The reminder is always rebuilt by cloning this calendar, so its date fields are the base for
     * the reminder day.
     */
    Calendar vaccinateCalendar = null;
    /**
     * A value of exactly 1 ms after the epoch marks "no reminder", and the date picker checks for
     * it before moving the reminder.
     */
    Calendar noticeCalendar = null;
    /**
     * These hold the last reminder choice and are reused when the vaccination date changes while
     * a reminder is set.
     */
    int noticeOffsetDays = -1;
    int noticeHour = 10;
    int noticeMinute = 0;
    // 判断是否从接种提醒跳过来的，如果是，修改已接种，提醒时间，保存到本地。
    private boolean isFrom = true;
    Map<String, VaccineDO> vaccineMap = new HashMap<String, VaccineDO>();

    /**
     * Opens the screen by id only. With no VaccineDo extra, loadExtras fetches the vaccine by this
     * id. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static Intent getStartIntent(Context context, int vid,boolean isFrom) {
        Intent intent = new Intent(context, VaccineDetailAcitivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("isFrom", isFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // this static method help to start this activity from any activity
    public static void start(Context context, VaccineDO vaccine,boolean isFrom) {
        // Passes the whole vaccine, so no fetch happens and onCreate binds straight away.
        Intent intent = new Intent(context, VaccineDetailAcitivity.class);
        intent.putExtra("VaccineDo", vaccine);
        intent.putExtra("isFrom", isFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void loadExtras(Intent intent) {
        vaccine = (VaccineDO) intent.getExtras().getSerializable("VaccineDo");
        // getInt returns 0 and getBoolean returns false when the extra is missing. So start()
        // yields id 0, and an intent without isFrom turns the default true into false.
        vaccineId = intent.getExtras().getInt("vid");
        isFrom = intent.getExtras().getBoolean("isFrom");
        // Without an object, the screen shows the loading status and asks the controller. bindData
        // runs later from onEventMainThread.
        if (vaccine == null) {
            loadingView.setStatus(this, 111101);
            controller.loadVaccineDetail(vaccineId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_detial);
        titleBarCommon.setTitle(getResources().getString(R.string.vaccine_detail));
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // loadingView must be found before loadExtras, which sets its status when it fetches.
        loadExtras(getIntent());
        if (vaccine != null) {
            bindData();
        }
    }

    private void bindData() {
        Calendar mCurrentDate = (Calendar) Calendar.getInstance().clone();
        // Builds today as year-month-day with the month zero-padded but the day not. For example,
        // month index 2 and day 7 give "-03-7" after the year.
        String month = (mCurrentDate.get(Calendar.MONTH) + 1) < 10 ? ("0" + (mCurrentDate.get(Calendar.MONTH) + 1)) : ""
                + (mCurrentDate.get(Calendar.MONTH) + 1);
        String currentDate = mCurrentDate.get(Calendar.YEAR) + "-" + month + "-" + mCurrentDate.get(Calendar.DAY_OF_MONTH);
        // Whole days from the birthday to today. The checkbox listener compares the vaccine's
        // month value against this number.
        daysFromToday = DateUtils.getDaysBetween(DateUtils.parseDate(controller.formatDate(controller.getBirthdayCalendar(), 0)),
                DateUtils.parseDate(currentDate));
        pullToRefreshView = (PullToRefreshAndLoadingView) findViewById(R.id.pullToFreshAndLoadingView);
        pullToRefreshView.initView(this, PullToRefreshAndLoadingView.ViewType.listViewType, null);
        pullToRefreshView.setVisibility(View.VISIBLE);
        pullToRefreshListView = pullToRefreshView.getPullToRefreshListView();
        // Next, disable the Pull To Refresh functionality on the
        // PullToRefreshListView
        pullToRefreshListView.setPullToRefreshEnabled(false);
        listView = pullToRefreshView.getListView();
        // The header goes in before setAdapter, which is the order older ListView versions require
        // for addHeaderView.
        setupHeader();
        List<Map<String, String>> infos = controller.parseVaccineDesc(vaccine);
        adapter = new VaccineDetailAdapter(this, infos);
        listView.setAdapter(adapter);
        pullToRefreshView.setRefreshComplete(true);
        // Created here so the checkbox listener, which runs only on toggles after binding, has a
        // dialog to show.
        hintDialog = new VaccineHintDialog(this);
    }

    private void setupHeader() {
        boolean isFirstAdd = false;
        // The header is inflated once. A repeated bind reuses and refills it, and isFirstAdd keeps
        // it from being added to the list twice.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.vaccine_detail_list_head, null);
            isFirstAdd = true;
        }
        TextView vaccintHint = (TextView) headerView.findViewById(R.id.vaccintHint);
        TextView name = (TextView) headerView.findViewById(R.id.name);
        name.setText(vaccine.getName());

        Drawable drawable = null;

        if (vaccine.getIs_not_free()) {
            drawable = getResources().getDrawable(R.drawable.apk_baby_yimiao_zifei);
            vaccintHint.setVisibility(View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.drawable.apk_baby_yimiao_free);
            vaccintHint.setVisibility(View.GONE);
        }

        // setCompoundDrawables draws nothing without bounds, so the bounds are set from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        name.setCompoundDrawables(null, null, drawable, null);

        ((TextView) headerView.findViewById(R.id.month)).setText(vaccine.getMonth_desc());

        // A base calendar that the controller derives from the vaccine's month value. It is used
        // below when converting the stored vaccinate and notice times.
        birthCalendar = controller.getCalendarAfterMonths(vaccine.getMonth());
        ((TextView) headerView.findViewById(R.id.time)).setText(vaccine.getVaccinateTimeByFormat());

        timeLayout = (LinearLayout) headerView.findViewById(R.id.layout_time);
        CheckBox markCheckBox = (CheckBox) headerView.findViewById(R.id.mark);
        // 宝宝是不是本人的
        if (vaccineController.getBabyInfo().getIs_own() == 1) {
            // Own baby: the checkbox stays editable, and the time rows show only while the vaccine
            // is unmarked.
            if (vaccine.getIs_mark()) {
                markCheckBox.setChecked(true);
                timeLayout.setVisibility(View.GONE);
            } else {
                markCheckBox.setChecked(false);
                timeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Another person's baby: the header is read-only. The checkbox appears only when the
            // vaccine is already marked, and the time rows stay hidden.
            if (vaccine.getIs_mark()) {
                markCheckBox.setVisibility(View.VISIBLE);
                markCheckBox.setChecked(true);
            } else {
                markCheckBox.setVisibility(View.GONE);
            }
            markCheckBox.setEnabled(false);
            markCheckBox.setClickable(false);
            timeLayout.setVisibility(View.GONE);
        }

        // Attached after the initial setChecked, so on the first bind, loading the stored mark
        // does not count as a change.
        markCheckBox.setOnCheckedChangeListener(new MarkCheckedChangeListener());

        vaccineTimeView = (TextView) headerView.findViewById(R.id.vaccine_time);
        vaccinateCalendar = controller.toCalendar(vaccine.getVaccinate_time(), birthCalendar);
        String weekString = controller.formatWeekday(vaccinateCalendar);
        vaccineTimeView.setText(controller.formatDate(vaccinateCalendar, 0) + weekString);
        noticeTimeView = (TextView) headerView.findViewById(R.id.notice_time);
        // The hour and offset passed in are the field defaults (10 h, -1 day) unless the notice
        // picker has already changed them.
        noticeCalendar = controller.parseCalendar(vaccine.getNotice_time(), birthCalendar, noticeHour, noticeOffsetDays);
        // A stored notice time of -1 is displayed as no reminder.
        if (vaccine.getNotice_time() == -1) {
            noticeTimeView.setText(getString(R.string.none_notice));
        } else {
            noticeTimeView.setText(controller.formatDate(noticeCalendar, 1));
        }
        RelativeLayout vaccineTimeLayout = (RelativeLayout) headerView.findViewById(R.id.vaccine_time_layout);
        RelativeLayout noticeTimeLayout = (RelativeLayout) headerView.findViewById(R.id.notice_time_layout);
        vaccineTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVaccineDatePicker(R.string.jiezhong_time, vaccinateCalendar, vaccineTimeView);
            }
        });
        noticeTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNoticeTimePicker(getResources().getString(R.string.notice_time), noticeTimeView);
            }
        });
        if (isFirstAdd) {
            listView.addHeaderView(headerView);
        }
    }

    public void showNoticeTimePicker(String title, TextView textView) {
        // The old offset is the difference in day of year between reminder and vaccination. A
        // reminder one day before gives -1, which sits at index 2 of daysInt.
        int oldOffsetDay = noticeCalendar.get(Calendar.DAY_OF_YEAR) - vaccinateCalendar.get(Calendar.DAY_OF_YEAR);
        int oldHour = noticeCalendar.get(Calendar.HOUR_OF_DAY);
        int oldMinute = noticeCalendar.get(Calendar.MINUTE);

        ThreeWheelModel threeWheelModel = new ThreeWheelModel();
        threeWheelModel.setTitle(getString(R.string.notice_time));
        // 提醒天数
        String[] days = new String[] { "不提醒", "提前两天", "提前一天", "接种当天" };
        // Parallel to days, so index i of one matches index i of the other. Index 0 is handled on
        // its own in the callback, so its 1000 is never applied as an offset.
        int[] daysInt = new int[] { 1000, -2, -1, 0 };

        threeWheelModel.setFirstValues(days);
        threeWheelModel.setFirstIndex(controller.indexOf2(oldOffsetDay, daysInt));
        threeWheelModel.setFirstCyclic(false);

        // 小时
        String[] hourStrings = new String[24];
        int[] hourInt = new int[24];
        // Fills hour labels 00 to 23, padded to two digits, and hourInt holds the same numbers by
        // index.
        for (int i = 0; i < 24; i++) {
            hourInt[i] = i;
            if (i < 10) {
                hourStrings[i] = "0" + i;
            } else {
                hourStrings[i] = i + "";
            }
        }
        threeWheelModel.setSecondValues(hourStrings);
        threeWheelModel.setSecondIndex(controller.indexOf2(oldHour, hourInt));
        threeWheelModel.setSecondCyclic(false);
        // 分钟
        String[] minuteStrings = new String[] { "00", "15", "30", "45" };
        // Only quarter hours are offered. A stored minute such as 10 has no exact match, and its
        // starting index is left to indexOf2.
        int[] minuteInt = new int[] { 0, 15, 30, 45 };
        threeWheelModel.setThirdValues(minuteStrings);
        threeWheelModel.setThirdIndex(controller.indexOf2(oldMinute, minuteInt));
        threeWheelModel.setThirdCyclic(false);

        ThreeWheelDialog threeWheelCommonDialog = new ThreeWheelDialog(this, threeWheelModel);
        threeWheelCommonDialog.setOkListener(new WheelCallBackListener() {

            @Override
            public void onCallBack(Integer... intValues) {
                TongJi.onEvent("ymxq-txsj");
                // The callback returns wheel indexes, which are mapped back to values through the
                // parallel arrays.
                int selectedDaysIndex = intValues[0];
                int selectedHourIndex = intValues[1];
                int selectedMinuteIndex = intValues[2];

                // The 1 ms instant marks no reminder. The last offset, hour and minute are left as
                // they were.
                if (selectedDaysIndex == 0) {// 不提醒
                    noticeCalendar = Calendar.getInstance();
                    noticeCalendar.setTimeInMillis(1);
                    hasChanged = true;
                    textView.setText(getString(R.string.none_notice));
                } else {
                    noticeOffsetDays = daysInt[selectedDaysIndex];
                    noticeHour = hourInt[selectedHourIndex];
                    noticeMinute = minuteInt[selectedMinuteIndex];
                    // Built from the vaccination day. For example, "one day before" (index 2) with
                    // hour index 9 and minute index 2 gives the day before at 09:30. Seconds carry
                    // over from vaccinateCalendar.
                    noticeCalendar = (Calendar) vaccinateCalendar.clone();
                    noticeCalendar.set(Calendar.HOUR_OF_DAY, noticeHour);
                    noticeCalendar.set(Calendar.MINUTE, noticeMinute);
                    noticeCalendar.add(Calendar.DAY_OF_MONTH, noticeOffsetDays);
                    String time = controller.formatDate(noticeCalendar, 1);
                    textView.setText(time);
                    hasChanged = true;
                }

            }
        });
        threeWheelCommonDialog.show();
    }

    private void showVaccineDatePicker(final int titleResourceId, final Calendar calendar, final TextView textView) {
        // The picker opens on the current vaccination day. MONTH is 0-based, hence the +1.
        int pos_year = calendar.get(Calendar.YEAR);
        int pos_month = calendar.get(Calendar.MONTH) + 1;
        int pos_day = calendar.get(Calendar.DAY_OF_MONTH);
        VaccineDateDialog alertDialog = new VaccineDateDialog(this, pos_year, pos_month, pos_day, controller.getCurrentCalendar()
                .get(Calendar.YEAR), true, titleResourceId) {
            @Override
            public void onDateSelected(boolean done, int year, int month, int day) {
                if (done) {
                    TongJi.onEvent("ymxq-jzsj");
                    // Only year, month and day are set, so the time of day stays that of the
                    // moment the choice is made.
                    Calendar now = (Calendar) Calendar.getInstance().clone();
                    now.set(Calendar.YEAR, year);
                    now.set(Calendar.MONTH, month - 1);
                    now.set(Calendar.DAY_OF_MONTH, day);
                    // a date after today is not accepted, ask again
                    if (DateUtils.compareDay(now, controller.getCurrentCalendar()) > 0) {
                        ToastUtils.show(activity, VaccineDetailAcitivity.this.getString(R.string.vaccine_detail_notice));
                        // Reopens with the original calendar, so the rejected day is not kept.
                        showVaccineDatePicker(titleResourceId, calendar, textView);
                    } else {
                        String vaccinateDate = controller.formatDate(now, 0);
                        String weekString = controller.formatWeekday(now);
                        textView.setText(vaccinateDate + weekString);
                        // Replacing the field means the next opening of either picker starts from
                        // this day.
                        vaccinateCalendar = now;
                        // A set reminder follows the new vaccination day; "no reminder" (1 ms)
                        // stays. It is rebuilt from the last chosen offset, hour and minute, so a
                        // fixed reminder instant is replaced too.
                        if (noticeCalendar.getTimeInMillis() != 1l) {
                            // If the notice picker has not been used yet, the field defaults put
                            // the reminder one day before at 10:00.
                            noticeCalendar = (Calendar) vaccinateCalendar.clone();
                            noticeCalendar.set(Calendar.HOUR_OF_DAY, noticeHour);
                            noticeCalendar.set(Calendar.MINUTE, noticeMinute);
                            noticeCalendar.add(Calendar.DAY_OF_MONTH, noticeOffsetDays);
                            String noticeString = controller.formatDate(noticeCalendar, 1);
                            noticeTimeView.setText(noticeString);
                        }
                        hasChanged = true;
                    }
                }
            }

        };
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving happens on every pause while hasChanged holds, including a pause that does not
        // end the screen.
        if (hasChanged) {
            // Both calls get the vaccine with its current mark and both calendars. Only
            // updateVaccine also receives vaccineController.
            if (isFrom) {
                controller.scheduleVaccine(vaccine, vaccinateCalendar, noticeCalendar);
            } else {
                controller.updateVaccine(vaccine, vaccinateCalendar, noticeCalendar, vaccineController);
            }

        }
    }

    /**
     * Delivers the result of loadVaccineDetail. A null vaccine leaves the screen on the error
     * status.
     */
    public void onEventMainThread(VaccineDetailController.VaccineDetailEvent event) {
        if (event.vaccine != null) {
            loadingView.hide();
            vaccine = event.vaccine;
            bindData();
        } else {
            loadingView.setStatus(VaccineDetailAcitivity.this, 20200001);
        }
    }

    public class MarkCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uses the same owner check as setupHeader, so for another person's baby a toggle
            // changes nothing.
            if (vaccineController.getBabyInfo().getIs_own() == 1) {
                vaccine.setIs_mark(isChecked);
                hasChanged = true;
                if (vaccine.getIs_mark()) {
                    TongJi.onEvent("ymxq-bjwc");
                    timeLayout.setVisibility(View.GONE);
                    // Shows the hint dialog when the vaccine's month value is at most
                    // daysFromToday, and a toast otherwise. For example, month value 2 with
                    // daysFromToday 60 shows the dialog.
                    if (vaccine.getMonth() <= daysFromToday) {
                        hintDialog.show();
                    } else {
                        ToastUtils.show(getApplicationContext(), "是不是一次打太多了");
                    }
                } else {
                    // Unmarking brings back the time rows for editing.
                    timeLayout.setVisibility(View.VISIBLE);
                }
                if (vaccine.getMonth() <= daysFromToday) {
                }
            }
        }
    }
}
