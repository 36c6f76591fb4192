package com.velmefen.baby.ui.main.timeaxis.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisNAdapter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.timeaxis.DeviceGallery;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisTestEnv;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.ui.util.BabyQiniuUrl;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/**
 * Back on wifi, the network-change receiver resumes the upload that waited for it; with no
 * pull, the /photos tab's polling then publishes it and brings in what the family added on other
 * devices, which the tab's list then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class TimeAxisBackgroundSyncTest {

    @Test
    public void wifiResumesTheWaitingUploadAndPollingSyncsTheAxis() throws Exception {
        final TimeAxisTestEnv env = TimeAxisTestEnv.start("2016-05-01");
        env.useNetwork(ConnectivityManager.TYPE_MOBILE);
        long takenAt = TimeAxisTestEnv.dayStart(0) + 60;
        // a photo published off wifi, kept to upload on wifi (as TimeAxisPublishActivity keeps it)
        String path = DeviceGallery.addPhoto(env.app, "waiting.jpg", takenAt);
        final String name = BabyQiniuUrl.buildUrlForFile(env.babySn, path, 1234L);
        YuerPublishModel publish = new YuerPublishModel();
        publish.setUserId(env.userId);
        publish.setBabySign(env.babySn);
        publish.setVid(555L);
        publish.setTime(takenAt);
        publish.setStatus(4);
        publish.setStrFilePathName(path);
        publish.setStrFileName(name);
        env.dao.insert(publish);
        TimeLineModel local = new TimeLineModel();
        local.setUserId(env.userId);
        local.setBaby_sn(env.babySn);
        local.setVid(555L);
        local.setTaken_at(takenAt);
        local.setBaby_taken_time(BabyTimeUtil.formatChineseDateShanghai(takenAt));
        local.setPicture_url(path);
        local.setLocal_url(path);
        env.dao.insert(local);

        // the user taps the /photos tab: its first sync, and the polling starts
        MainActivity main = env.tapPhotosTab();
        TimeAxisTestEnv.await("the first sync", () -> env.called("/post_time_line"));
        assertTrue(env.server.store().files().get(name) == null);

        // back on wifi: the receiver resumes the waiting upload (2 s after the change)
        env.useNetwork(ConnectivityManager.TYPE_WIFI);
        env.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TimeAxisTestEnv.await("the upload", () -> {
            YuerPublishModel done = env.dao.findFirst(YuerPublishModel.class,
                    Selector.from(YuerPublishModel.class).where("vid", "=", 555L));
            return env.server.store().files().get(name) != null && done.getStatus() == 2 && done.getNeedSync() == 1;
        });

        // meanwhile dad added a photo of the day before on his phone; a later poll syncs both ways,
        // with no pull (the photo is found by its uploaded picture: the list's reload from the
        // server's first page keeps it again under the server's id as vid)
        final Map<String, Object> dads = env.addServerPhoto(TimeAxisTestEnv.dayStart(1) + 60, "dad.jpg", "爸爸");
        final ListView list = ((PullToRefreshListView) TimeAxisTestEnv.photos(main).getView()
                .findViewById(R.id.pull_list_view)).getRefreshableView();
        TimeAxisTestEnv.await("the synced axis", 45, () -> {
            TimeLineModel mine = env.dao.findFirst(TimeLineModel.class,
                    Selector.from(TimeLineModel.class).where("picture_url", "=", BabyQiniuUrl.toFullUrl(name)));
            TimeLineModel his = env.dao.findFirst(TimeLineModel.class,
                    Selector.from(TimeLineModel.class).where("id", "=", dads.get("id")));
            return mine != null && mine.getId() > 0 && his != null;
        });
        TimeLineModel mine = env.dao.findFirst(TimeLineModel.class,
                Selector.from(TimeLineModel.class).where("picture_url", "=", BabyQiniuUrl.toFullUrl(name)));
        Map<String, Object> published = env.serverPhoto(mine.getId());
        assertNotNull(published);
        assertEquals(BabyQiniuUrl.toFullUrl(name), published.get("picture_url"));
        assertEquals(takenAt, ((Number) published.get("taken_at")).longValue());

        // the tab's list shows both days by itself, with no tap
        TimeAxisTestEnv.await("the photos shown", () -> shownPhotos(list) == 2);
    }

    /** the photos the time axis list shows */
    private static int shownPhotos(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int count = 0;
        for (int i = 0; adapter != null && i < ((TimeAxisNAdapter) adapter).getDataCount(); i++) {
            count += ((TimeAxisNAdapter) adapter).getModel(i).getPhoto_count();
        }
        return count;
    }
}
