package com.velmefen.baby.ui.main.quickset;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;

/**
 * The quick set-up of a baby (name, birthday and gender from their pickers), opened as the
 * modules open it (the uri /baby/quickSet), keeps the baby on the server, makes it the device's
 * current baby and leads to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSetBabyTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theQuickSetUpCreatesTheCurrentBabyAndLeadsHome() throws Exception {
        LocalServer server = LocalServer.start();
        BabyUriParseUtil.openUri("/baby/quickSet");
        QuickSetActivity quickSet = Robolectric.buildActivity(QuickSetActivity.class,
                awaitStarted(QuickSetActivity.class)).setup().get();
        ((EditText) quickSet.findViewById(R.id.et_baby_nickname)).setText("小米粒");

        // the birthday picker opens on today; a year back is a day in the past, which it takes
        quickSet.findViewById(R.id.imgBirday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // the picker draws its buttons' row and its wheels on a white ground, not see-through
        Bitmap drawn = StartTestEnv.drawnDialog();
        assertEquals(Color.WHITE, drawn.getPixel(1, 1));
        assertEquals(Color.WHITE, drawn.getPixel(1, drawn.getHeight() - 2));
        WheelView years = (WheelView) picker.findViewById(R.id.pop_wv_day);
        years.setCurrentItem(years.getCurrentItem() - 1);
        picker.findViewById(R.id.reminder_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        String birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yearAgo.getTime());
        assertEquals(birthday, ((EditText) quickSet.findViewById(R.id.tv_birthday)).getText().toString());
        // a picked birthday leads on to the gender; the second choice is a girl
        Dialog gender = ShadowDialog.getLatestDialog();
        ((WheelView) gender.findViewById(R.id.pop_wv)).setCurrentItem(1);
        gender.findViewById(R.id.dialog_btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        quickSet.findViewById(R.id.tv_finish).performClick();

        Intent next = awaitStarted(MainActivity.class);
        assertEquals("/home", next.getStringExtra(MainActivity.TAB_KEY));
        BabyInfoDO baby = BabyApplication.getObjectGraph().get(BabyInfoManager.class).getBabyInfo();
        assertEquals("小米粒", baby.getNickname());
        assertEquals(birthday, baby.getBirthday());
        assertEquals(2, baby.getGender());
        Map<String, Object> kept = null;
        for (Map<String, Object> record : server.store().table("babies")) {
            kept = baby.getBaby_sn().equals(record.get("baby_sn")) ? record : kept;
        }
        assertEquals("小米粒", kept.get("nickname"));
        assertEquals(birthday, kept.get("birthday"));
    }
}
