/*
 * Records one weight or height value for a date and saves it through the injected history
 * controller. A launcher stores a result listener in a static field and starts the activity with
 * tab, default value and optional date extras. onCreate reads them, builds the date string, picks
 * the reference list, prefills the value and opens the value dialog straight away. The date and
 * value dialogs write back into the shared date and value fields, which the save button reads.
 * After a save, the controller's reply finishes the screen and is passed on to the static
 * listener.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.data.FoundBabyWHDo;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.util.FoundBabyWHDate;
import com.velmefen.baby.found.found.widget.DateDialog;
import com.velmefen.baby.found.found.widget.RecordValueDialog;
import com.oblatia.framework.biz.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 身长、体重记录
 */
public class RecordHWActivity extends BabyActivity {

    /**
     * Formats dates picked in the date dialog; loadRecord builds the same yyyy-MM-dd layout by
     * hand.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Inject
    IBabyInfoManager babyInfoManager;
    private RelativeLayout dateLayout;
    private RelativeLayout valueLayout;
    private Button saveButton;
    // tab的类型：1体重，2身高
    int tabType = 1;

    TextView dateText;
    private TextView valueLabel;
    TextView valueText;

    private List<FoundBabyWHDo> records;
    private float defaultValue;
    String dateStr;
    String valueStr;
    Calendar calendar;

    /**
     * Bounds handed to the value dialog: weight 0 to 100, height 40 to 200.
     */
    int minWeight = 0;
    int minHeight = 40;
    int maxWeight = 100;
    int maxHeight = 200;

    /**
     * The value is kept as a whole part and one decimal digit and joined as integerPart + "." +
     * decimalPart, so 3 and 5 give "3.5".
     */
    int integerPart;
    int decimalPart;
    /**
     * Static, so all instances share it, and it holds whichever listener the last launcher passed;
     * the save reply calls it.
     */
    public static HAWActivity.HAWcallBackListener callback;


    @Inject
    FoundHisController foundHisController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_hw);
        initData();
        loadRecord();
        bindListeners();
    }

    /**
     * 开始记录
     */
    public static android.content.Intent createWeightIntent(Context ctx, int tab, float defaultVal, HAWActivity.HAWcallBackListener cb) {
        // Stores cb, then starts the activity for the given tab itself and also returns the intent
        // it used. The default value goes under the key "defaultVaule", which initData reads with
        // the same spelling.
        RecordHWActivity.callback = cb;

        Intent intent = new Intent();
        intent.setClass(ctx, RecordHWActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", tab);
        intent.putExtra("defaultVaule", defaultVal);
        ctx.startActivity(intent);
        return intent;
    }

    /**
     * 以某日期开始记录
     */
    public static void startWithDate(Context ctx, int tab, int year, int month,
                                     int day, float defaultVal, HAWActivity.HAWcallBackListener cb) {
        // Works like createWeightIntent but also passes the date. The month is one-based, and
        // loadRecord turns it into Calendar's zero-based month by subtracting 1.
        RecordHWActivity.callback = cb;

        Intent intent = new Intent();
        intent.setClass(ctx, RecordHWActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", tab);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        intent.putExtra("defaultVaule", defaultVal);
        ctx.startActivity(intent);
    }

    private void initData() {
        // tab and defaultVaule are cast and unboxed, so the intent has to carry both keys;
        // a missing date falls back to today.
        tabType = (Integer) getIntent().getExtras().get("tab");
        defaultValue = (Float) getIntent().getExtras().get("defaultVaule");
        Calendar today = Calendar.getInstance();
        // The fallback adds 1 to Calendar's month, so a missing date gets the same one-based month
        // as the extras.
        year = getIntent().getIntExtra("year", today.get(Calendar.YEAR));
        month = getIntent().getIntExtra("month", today.get(Calendar.MONTH) + 1);
        day = getIntent().getIntExtra("day", today.get(Calendar.DAY_OF_MONTH));

        dateLayout = (RelativeLayout) findViewById(R.id.rlRecordDate);
        dateText = (TextView) findViewById(R.id.tvDataValue);
        valueLayout = (RelativeLayout) findViewById(R.id.rlRecordValue);
        valueLabel = (TextView) findViewById(R.id.tvValueT);
        valueText = (TextView) findViewById(R.id.tvRecordValue);
        saveButton = (Button) findViewById(R.id.btnSave);
    }

    private void loadRecord() {
        // 取得记录日期
        calendar = (Calendar) Calendar.getInstance().clone();
        calendar.set(year, month - 1, day);
        String monthStr = calendar.get(Calendar.MONTH) + 1 < 10 ? "0"
                + (calendar.get(Calendar.MONTH) + 1) : ""
                + (calendar.get(Calendar.MONTH) + 1);
        String dayStr = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
                + calendar.get(Calendar.DAY_OF_MONTH) : ""
                + calendar.get(Calendar.DAY_OF_MONTH);
        dateStr = calendar.get(Calendar.YEAR) + "-" + monthStr + "-" + dayStr;

        records = new ArrayList<FoundBabyWHDo>();
        // getBabyMonth() returning 1 selects the male reference lists and any other value the
        // female ones; tabType then picks weight or height within each.
        if (foundHisController.getBabyMonth() == 1) {
            if (tabType == 1) {
                records = FoundBabyWHDate.getInstance().getWeightMaleList(getApplicationContext());
            } else {
                records = FoundBabyWHDate.getInstance().getHeightMaleList(getApplicationContext());
            }

        } else {
            if (tabType == 1) {
                records = FoundBabyWHDate.getInstance().getWeightFemaleList(getApplicationContext());
            } else {
                records = FoundBabyWHDate.getInstance().getHeightFemaleList(getApplicationContext());
            }
        }
        // The controller keeps the chosen list as reference values for this record.
        foundHisController.setBabyWHDoList(records);// 设置数据给参考值

        if (defaultValue != 0) {
            // The float's text is split at the dot and only the first digit after it is kept,
            // without rounding: 12.75 gives "12.75", so integerPart is 12 and decimalPart is 7.
            String tt = Float.toString(defaultValue);
            String intt = tt.substring(0, tt.indexOf("."));
            String dott = tt.substring(intt.length() + 1, intt.length() + 2);
            integerPart = Integer.parseInt(intt);
            decimalPart = Integer.parseInt(dott);
        } else {

            // The baby's age in months indexes records, one entry per month.
            int day = DateUtils.monthsBetween(DateUtils.stringToCalendar(foundHisController.getBirthday2()),
                    DateUtils.stringToCalendar(dateStr));

            // The local day holds a month count and shadows the date field of the same name. The
            // entry's normal value is split into its two parts the same way as defaultValue.
            FoundBabyWHDo recordDo = records.get(day);
            if (recordDo != null) {
                String tt = Float.toString(recordDo.normal);
                String intt = tt.substring(0, tt.indexOf("."));
                String dott = tt.substring(intt.length() + 1, intt.length() + 2);
                integerPart = Integer.parseInt(intt);
                decimalPart = Integer.parseInt(dott);

            }

        }

        // Both branches fill the same views and open the value dialog right away; they differ only
        // in title, label text and bounds.
        if (tabType == 1) {
            titleBarCommon.setTitle(R.string.baby_weight);
            valueLabel.setText(getResources().getString(
                    R.string.record_weight));
            dateText.setText(dateStr);
            valueStr = integerPart + "." + decimalPart;
            valueText.setText(valueStr);
            showValueDialog(minWeight, maxWeight, getResources().getString(
                    R.string.record_weight));
        } else {
            titleBarCommon.setTitle(R.string.baby_height);
            valueLabel.setText(getResources().getString(
                    R.string.record_height));
            dateText.setText(dateStr);
            valueStr = integerPart + "." + decimalPart;
            valueText.setText(valueStr);
            showValueDialog(minHeight, maxHeight, getResources().getString(
                    R.string.record_height));
        }

    }

    int year;
    int month;
    int day;

    private void bindListeners() {
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts at the date currently held in the fields, which onDateSet
                // updates.
                showDateDialog(year, month, day);
            }
        });
        valueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabType == 1) {
                    showValueDialog(minWeight, maxWeight, getResources()
                            .getString(R.string.record_weight));
                } else {
                    showValueDialog(minHeight, maxHeight, getResources()
                            .getString(R.string.record_height));
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record takes the current dateStr and valueStr, whatever the dialogs last
                // set. worh mirrors tabType, and a tab other than 1 or 2 leaves it at its default.
                FoundHisDo hisDo = new FoundHisDo();
                hisDo.date = dateStr;
                hisDo.value = valueStr;

                if (tabType == 1) {
                    hisDo.worh = 1;
                } else if (tabType == 2) {
                    hisDo.worh = 2;
                }
                // The screen logs the event, finishes and passes msg on to the static callback
                // from the launcher only once the controller replies.
                foundHisController.saveHisRecord(RecordHWActivity.this, hisDo, new HAWActivity.HAWcallBackListener() {
                            @Override
                            public void onResult(String msg) {
                                TongJi.onEvent("jly-bc");
                                RecordHWActivity.this.finish();
                                callback.onResult(msg);
                            }
                        }
                );
            }
        });

    }

    /**
     * 显示日期选择Dialog
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    private void showDateDialog(int year, int month, int day) {
        DateDialog dialog = new DateDialog(this, year, month, day,
                getResources().getString(R.string.record_data), babyInfoManager.getBabyPhoto()) {
            @Override
            public void onDateSet(boolean isBirthdayDialog, int year,
                                  int month, int day) {
                // The picked date is applied only when the dialog reports isBirthdayDialog as
                // true; otherwise it is ignored.
                if (isBirthdayDialog) {
                    TongJi.onEvent("jly-jlrq");
                    ((Calendar) Calendar.getInstance().clone()).set(year,
                            month - 1, day);
                    RecordHWActivity.this.year = year;
                    RecordHWActivity.this.month = month;
                    RecordHWActivity.this.day = day;

                    // The shared calendar is moved to the new date and formatted with dateFormat,
                    // giving the same string layout loadRecord produced.
                    calendar.set(year, month - 1, day);
                    dateStr = dateFormat.format(calendar.getTime());
                    dateText.setText(dateStr);

                }
            }
        };
        dialog.show();
    }

    /**
     * 显示数据输入Dialog，合适的数据显示见参考值
     */
    private void showValueDialog(int min, int max, String title) {
        // The dialog opens at the current parts. Its confirm writes both parts back and rebuilds
        // valueStr, so the save button sends the last confirmed value.
        RecordValueDialog dialog = new RecordValueDialog(this, integerPart,
                decimalPart, min, max, title) {
            @Override
            public void onConfirm(boolean isBirthdayDialog,
                                  int integerPart, int decimalPart) {
                TongJi.onEvent("jly-jlsj");
                RecordHWActivity.this.integerPart = integerPart;
                RecordHWActivity.this.decimalPart = decimalPart;
                valueStr = integerPart + "." + decimalPart;
                valueText.setText(valueStr);
            }
        };
        dialog.show();

    }

}
