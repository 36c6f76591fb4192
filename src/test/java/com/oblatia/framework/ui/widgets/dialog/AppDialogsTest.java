/*
 * Opens each kind of dialog the screens use on a bare activity, drives it as a user would with
 * button clicks and wheel positions, and records what its listener receives in the results list,
 * which each test compares with the expected sequence at its end. The alert dialog reports OK and
 * cancel, the bottom menu the chosen item's position and value, the date and height dialogs their
 * wheel values, and the wheel dialogs either indices or the chosen strings.
 */
package com.oblatia.framework.ui.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.DateDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.HeightDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;
import com.oblatia.framework.ui.widgets.wheel.ThreeWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.ThreeWheelModel;
import com.oblatia.framework.ui.widgets.wheel.TwoWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.TwoWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackValueListener;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dialogs the screens open: each shows its content and hands the chosen value to the
 * caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    private Activity activity;
    /**
     * JUnit builds a fresh instance for each test method, so every test starts with an empty list
     * and sees only its own dialogs' callbacks, in order.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() {
        // Built and set up before each test so every dialog has a live activity to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertDialogReportsOkAndCancel() {
        XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", "确定删除吗？");
        dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                results.add("ok");
            }

            @Override
            public void onCancle() {
                results.add("cancel");
            }
        });
        dialog.show();
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // A click on OK reports through onOk and also dismisses the dialog.
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        // Dialog.cancel delivers its cancel message through the main looper, so the looper is
        // idled before the cancel entry is checked.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.<Object>asList("ok", "cancel"), results);
    }

    @Test
    public void bottomMenuHandsOverTheChosenItem() {
        BottomMenuModel copy = new BottomMenuModel();
        copy.title = "复制";
        copy.value = 7;
        BottomMenuDialog dialog = new BottomMenuDialog(activity, Arrays.asList(copy));
        dialog.setOnSelectListener(new BottomMenuDialog.OnSelectListener() {
            @Override
            public void onSelect(int position, int value) {
                results.add(position + ":" + value);
            }
        });
        dialog.show();
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.linearContainer);
        // One menu item gives two children: the item's button and a second entry, which reports
        // position -1 and value -1 when clicked.
        assertEquals(2, container.getChildCount());
        Button item = (Button) container.getChildAt(0);
        assertEquals("复制", item.getText().toString());
        // The item's list index 0 is reported with the value set on its model, giving 0:7.
        item.performClick();
        container.getChildAt(1).performClick();
        assertEquals(Arrays.<Object>asList("0:7", "-1:-1"), results);
    }

    @Test
    public void dateAndHeightDialogsReportTheWheels() {
        DateDialog dateDialog = new DateDialog(activity, 2016, 2, 10, "宝宝生日") {
            @Override
            public void onDateSelected(boolean confirm, int year, int month, int day) {
                results.add(confirm + " " + year + "-" + month + "-" + day);
            }
        };
        dateDialog.show();
        ((WheelView) dateDialog.findViewById(R.id.pop_wv_day)).setCurrentItem(117);   // 2017年
        ((WheelView) dateDialog.findViewById(R.id.pop_wv_hour)).setCurrentItem(1);    // 2月
        WheelView days = (WheelView) dateDialog.findViewById(R.id.pop_wv_minute);
        // With February 2017 selected the day wheel holds 28 days, so index 27 is day 28; month
        // index 1 is reported as 2, giving 2017-2-28.
        assertEquals(28, days.getAdapter().length);
        days.setCurrentItem(27);
        dateDialog.findViewById(R.id.reminder_yes).performClick();
        // The looper is idled so any work the confirm click posted has run before the results are
        // read.
        ShadowLooper.idleMainLooper();

        HeightDialog heightDialog = new HeightDialog(activity, -1, 75.5f, 40, 120, "cm");
        heightDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                results.add("ok");
            }
        });
        heightDialog.show();
        ((WheelView) heightDialog.findViewById(R.id.pop_wv_left)).setCurrentItem(36);   // 76
        heightDialog.findViewById(R.id.dialog_btnOk).performClick();
        // The parts are read after the OK click, which the positive listener has already recorded
        // as ok.
        results.add(heightDialog.getIntegerPart() + "." + heightDialog.getDecimalPart());
        assertEquals(Arrays.<Object>asList("true 2017-2-28", "ok", "76.5"), results);
    }

    @Test
    public void wheelDialogsHandOverIndicesAndValues() {
        OneWheelModel one = new OneWheelModel();
        one.setTitle("选择标签");
        one.setItems(new String[]{"喂养", "睡眠", "其他"});
        OneWheelDialog oneDialog = new OneWheelDialog(activity, one);
        oneDialog.setOkListener(new WheelCallBackListener() {
            @Override
            public void onCallBack(Integer... intValues) {
                results.add(Arrays.asList(intValues));
            }
        });
        oneDialog.show();
        oneDialog.getWheelView().setCurrentItem(2);
        // The one-wheel dialog hands over the index of the selected item, 2, not its text.
        oneDialog.findViewById(R.id.dialog_btnOk).performClick();

        TwoWheelModel two = new TwoWheelModel();
        two.setLeftValues(new String[]{"1", "2"});
        two.setRightValues(new String[]{"a", "b", "c"});
        TwoWheelDialog twoDialog = new TwoWheelDialog(activity, two);
        twoDialog.setOkListener(new WheelCallBackListener() {
            @Override
            public void onCallBack(Integer... intValues) {
                results.add(Arrays.asList(intValues));
            }
        });
        twoDialog.show();
        ((WheelView) twoDialog.findViewById(R.id.pop_wv_right)).setCurrentItem(2);
        // The left wheel stays at 0 and the right is set to 2, so the listener gets the indices 0
        // and 2 in wheel order.
        twoDialog.findViewById(R.id.dialog_btnOk).performClick();

        ThreeWheelModel three = new ThreeWheelModel();
        three.setTitle("提醒时间");
        three.setFirstValues(new String[]{"当天", "提前1天"});
        three.setSecondValues(new String[]{"8", "9", "10"});
        three.setThirdValues(new String[]{"00", "30"});
        ThreeWheelDialog threeDialog = new ThreeWheelDialog(activity, three);
        threeDialog.setOkValueListener(new WheelCallBackValueListener() {
            @Override
            public void onCallBack(String... values) {
                results.add(Arrays.asList(values));
            }
        });
        threeDialog.show();
        assertEquals("提醒时间", ((TextView) threeDialog.findViewById(R.id.dialog_title)).getText().toString());
        // Indices 1, 2 and 1 select 提前1天, 10 and 30, which the value listener receives as strings.
        threeDialog.setCurrentItems(1, 2, 1);
        threeDialog.findViewById(R.id.dialog_btnOk).performClick();
        // OK both passes the values on and marks the dialog as confirmed.
        assertTrue(threeDialog.isConfirmed());

        assertEquals(Arrays.<Object>asList(Arrays.asList(2), Arrays.asList(0, 2),
                Arrays.asList("提前1天", "10", "30")), results);
    }
}
