package com.velmefen.baby.ui.main.quickset;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * J04: the quick set-up of a baby (name, birthday, gender), opened as the modules open it (the uri
 * /baby/quickSet), creates the baby and leads to the main screen's time axis.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSetBabyTest {

    @Test
    public void theQuickSetUpCreatesTheBabyAndLeadsToTheTimeAxis() throws Exception {
        LocalServer server = LocalServer.start();
        StartTestEnv.freshUriController();
        BabyUriParseUtil.openUri("/baby/quickSet");
        Intent opened = awaitStarted();
        assertEquals(QuickSetActivity.class.getName(), opened.getComponent().getClassName());

        QuickSetActivity quickSet = Robolectric.buildActivity(QuickSetActivity.class, opened).setup().get();
        quickSet.nicknameView.setText("小米粒");
        quickSet.birthdayView.setText("2016-05-20");
        quickSet.genderView.setText("女");
        quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_finish).performClick();

        Intent next = awaitStarted(MainActivity.class);
        assertEquals("/home", next.getStringExtra(MainActivity.TAB_KEY));
        BabyInfoDO baby = new BaseContentResolver(app(), Constant.packageName).queryFirst(BabyInfoDO.class,
                Selector.from(BabyInfoDO.class).where("nickname", "=", "小米粒"));
        assertEquals("2016-05-20", baby.getBirthday());
        assertEquals(2, baby.getGender());
        boolean onServer = false;
        for (java.util.Map<String, Object> record : server.store().table("babies")) {
            onServer |= "小米粒".equals(record.get("nickname"));
        }
        assertEquals(true, onServer);
    }
}
