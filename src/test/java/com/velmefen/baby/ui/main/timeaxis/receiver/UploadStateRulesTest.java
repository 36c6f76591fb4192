package com.velmefen.baby.ui.main.timeaxis.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velmefen.baby.ui.main.timeaxis.DeviceGallery;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisTestEnv;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.ui.util.BabyQiniuUrl;
import com.velmefen.baby.ui.util.PublishNetDefaultChooseUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The upload state the network-change receiver sets off wifi: a waiting upload stays held on
 * mobile data unless mobile uploads were chosen, and a lost connection shows as a break.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadStateRulesTest {

    @Test
    public void onMobileDataTheUploadWaitsUnlessMobileWasChosenAndALostConnectionShowsTheBreak() throws Exception {
        final TimeAxisTestEnv env = TimeAxisTestEnv.start("2016-05-01");
        long takenAt = System.currentTimeMillis() / 1000 - 600;
        String path = DeviceGallery.addPhoto(env.app, "held.jpg", takenAt);
        final String name = BabyQiniuUrl.buildUrlForFile(env.babySn, path, 4321L);
        YuerPublishModel publish = new YuerPublishModel();
        publish.setUserId(env.userId);
        publish.setBabySign(env.babySn);
        publish.setVid(777L);
        publish.setTime(takenAt);
        publish.setStatus(4);
        publish.setStrFilePathName(path);
        publish.setStrFileName(name);
        env.dao.insert(publish);

        // mobile data, no choice made: the upload keeps waiting for wifi
        networkChangesTo(env, ConnectivityManager.TYPE_MOBILE);
        assertEquals(UpLoadStatusUtil.UploadState.WIFIPUBLSH, env.uploadStates.last());
        assertEquals(4, record(env).getStatus());
        assertNull(env.server.store().files().get(name));

        // the connection is lost
        networkChangesTo(env, -1);
        assertEquals(UpLoadStatusUtil.UploadState.NET_BREAK, env.uploadStates.last());

        // mobile data again, now with mobile uploads chosen: the upload goes ahead
        PublishNetDefaultChooseUtil.setDefaultChoice(true);
        networkChangesTo(env, ConnectivityManager.TYPE_MOBILE);
        TimeAxisTestEnv.await("the upload on mobile data", () -> env.server.store().files().get(name) != null
                && record(env).getStatus() == 2);
    }

    /** the network becomes type (or none, -1), and the receiver acts 2 s after the broadcast */
    private static void networkChangesTo(TimeAxisTestEnv env, int type) {
        env.useNetwork(type);
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static YuerPublishModel record(TimeAxisTestEnv env) {
        return env.dao.findFirst(YuerPublishModel.class, Selector.from(YuerPublishModel.class).where("vid", "=", 777L));
    }
}
