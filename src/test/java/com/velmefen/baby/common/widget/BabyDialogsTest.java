/*
 * Robolectric tests that drive five of the app's dialogs the way a user would, by turning their
 * wheels or tapping a row or button, and check what each one hands to its callback. Every callback
 * appends a string to the shared chosen list. Each test compares that list as a whole, so both the
 * values and the order of the callbacks are checked. After a click the click helper idles the main
 * looper, so work the click posted has finished before the assertion.
 */
package com.velmefen.baby.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.ui.views.BabyAlertDialog;
import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The baby app's common dialogs hand the value chosen on them back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyDialogsTest {
    private Activity activity;
    /**
     * A test compares this list's toString as a whole, so an extra, missing or reordered callback
     * fails it as surely as a wrong value.
     */
    private final List<String> chosen = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. The framework application,
        // the app init and the file store are then pointed at this activity's application before
        // each test builds its dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VelmefenApplication.setApplication(activity.getApplication());
        BabyApplication.init(activity, null);
        FileStoreProxy.init(activity.getApplication());
    }

    /**
     * Returns the first position of value in a wheel's backing array. When the dialog does not
     * offer the value, it fails the test and names the value; for example, indexOf(2016, years)
     * fails if 2016 is outside the year range.
     */
    private static int indexOf(int value, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted to the main thread, so posted
        // callbacks have reached chosen before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dateDialogHandsBackTheDayOnItsWheelsAndLeapDaysExist() {
        BabyDateDialog dialog = new BabyDateDialog(activity, 2014, 6, 15) {
            @Override
            public void onDateSelected(boolean ok, int year, int month, int day) {
                chosen.add(ok + " " + year + "-" + month + "-" + day);
            }
        };
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.pop_wv_day)).setCurrentItem(indexOf(2016, dialog.years));
        ((WheelView) dialog.findViewById(R.id.pop_wv_hour)).setCurrentItem(indexOf(2, dialog.months));
        // By the code, the wheel with id pop_wv_day holds years, pop_wv_hour holds months and
        // pop_wv_minute holds days. With 2016 and month 2 on the wheels, days has 29 entries, so
        // the day wheel offers the 29th of a leap February.
        assertEquals(29, dialog.days.length);
        ((WheelView) dialog.findViewById(R.id.pop_wv_minute)).setCurrentItem(indexOf(29, dialog.days));
        click(dialog, R.id.reminder_yes);
        // The month comes back as it was set on the wheel, 2, and ok is true because the
        // reminder_yes button was clicked.
        assertEquals("[true 2016-2-29]", chosen.toString());
    }

    @Test
    public void heightDialogHandsBackTheHeightOnItsWheels() {
        final BabyHeightDialog dialog = new BabyHeightDialog(activity, 165.5f);
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The getters are read when OK fires, so the entry records the wheels at that
                // moment rather than the 165.5 the dialog opened with.
                chosen.add(dialog.getIntegerPart() + "." + dialog.getDecimalPart());
            }
        });
        dialog.show();
        // The opening value is split across the two wheels: 165 as the integer part and 5 as the
        // decimal part.
        assertEquals("165.5", dialog.getIntegerPart() + "." + dialog.getDecimalPart());
        ((WheelView) dialog.findViewById(R.id.pop_wv_left)).setCurrentItem(52);
        ((WheelView) dialog.findViewById(R.id.pop_wv_right)).setCurrentItem(3);
        click(dialog, R.id.dialog_btnOk);
        // The expected 172.3 ties index 52 of the left wheel to 172 and index 3 of the right wheel
        // to 3.
        assertEquals("[172.3]", chosen.toString());
    }

    @Test
    public void oneWheelDialogTellsWhetherTheFirstItemWasChosen() {
        BabyOneWheelDialog dialog = new BabyOneWheelDialog(activity, new BabyOneWheelDialog.OnDialogClickListener() {
            @Override
            public void onSelected(boolean selectFirst) {
                chosen.add(String.valueOf(selectFirst));
            }
        }) {
            @Override
            public String[] getItems() {
                // These two items replace the dialog's own list, and the test then selects index
                // 1, the second item.
                return new String[]{"男", "女"};
            }
        };
        dialog.show();
        ((WheelView) dialog.findViewById(R.id.pop_wv)).setCurrentItem(1);
        click(dialog, R.id.dialog_btnOk);
        // Choosing the second item reports false, since that item is not the first.
        assertEquals("[false]", chosen.toString());
    }

    @Test
    public void bottomMenuHandsBackTheTappedItem() {
        List<BottomMenuModel> menus = new ArrayList<BottomMenuModel>();
        for (String title : new String[]{"拍照", "从相册选择"}) {
            BottomMenuModel model = new BottomMenuModel();
            model.title = title;
            // menus.size() is read before the add, so the two values are 10 and 11, in list order.
            model.value = menus.size() + 10;
            menus.add(model);
        }
        BabyBottomMenuDialog dialog = new BabyBottomMenuDialog(activity, menus);
        dialog.setMenuSelectListener(new BabyBottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(int index, String menuName) {
                chosen.add(index + " " + menuName);
            }
        });
        dialog.setSelectListener(new BabyBottomMenuDialog.OnSelectListener() {
            @Override
            public void onSelect(int index, int menuValue) {
                chosen.add(index + " " + menuValue);
            }
        });
        dialog.show();
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.linearContainer);
        // Two menus give three children, so the container holds one view besides the menu rows.
        // The result shows that child 1 is the second menu.
        assertEquals(3, buttons.getChildCount());
        // The looper is not idled after this click, yet the assertion sees both entries, so both
        // listeners run inside performClick.
        buttons.getChildAt(1).performClick();
        // One tap fires both listeners: the value listener first (index 1, value 11), then the
        // name listener.
        assertEquals("[1 11, 1 从相册选择]", chosen.toString());
    }

    @Test
    public void alertDialogTellsConfirmFromCancel() {
        BabyAlertDialog.DlgClickListener listener = new BabyAlertDialog.DlgClickListener() {
            @Override
            public void onConfirm(Dialog dialog, View v) {
                chosen.add("confirm");
            }

            @Override
            public void onCancel(Dialog dialog, View v) {
                chosen.add("cancel");
            }
        };
        Dialog dialog = BabyAlertDialog.getInstance().showNetUploadDialog(activity, listener);
        click(dialog, R.id.btnOK);
        dialog = BabyAlertDialog.getInstance().showNetUploadDialog(activity, listener);
        click(dialog, R.id.btnCancle);
        // The same listener is passed both times. The list order shows that btnOK reached
        // onConfirm and btnCancle reached onCancel, each once.
        assertEquals("[confirm, cancel]", chosen.toString());
    }
}
