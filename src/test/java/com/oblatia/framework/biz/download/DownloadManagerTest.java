package com.oblatia.framework.biz.download;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.ui.BabyVersionUpdateActivity;
import com.velmefen.baby.user.ui.my.setting.AboutActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * The update page's download (about -> check version -> update): the new version's apk comes from
 * the server and its installer opens; an apk the server does not have ends in a "failed"
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * the update page the about page opens for the server's newest version (not one opened
     * before), its button clicked
     */
    private static void update(AboutActivity about) throws Exception {
        StartTestEnv.settleTasks();
        while (shadowOf(StartTestEnv.app()).getNextStartedActivity() != null) {
            continue;
        }
        about.findViewById(R.id.ll_check_version).performClick();
        BabyVersionUpdateActivity page = Robolectric.buildActivity(BabyVersionUpdateActivity.class,
                awaitStarted(BabyVersionUpdateActivity.class)).setup().get();
        page.findViewById(R.id.btnUpdate).performClick();
    }

    private static boolean notified(String text) {
        NotificationManager nm = (NotificationManager) StartTestEnv.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNewVersionIsDownloadedAndItsInstallerOpens() throws Exception {
        LocalServer server = LocalServer.start();
        byte[] apk = "the apk of 98.0.0".getBytes("UTF-8");
        server.store().files().put("download/baby-98.apk", apk);
        Map<String, Object> newer = new LinkedHashMap<String, Object>();
        newer.put("version", "98.0.0");
        newer.put("whats_new", "新增相册故事");
        newer.put("download_url", "http://app.example/download/baby-98-missing.apk");
        List<Map<String, Object>> versions = server.store().table("versions");
        versions.add(newer);
        try {
            SetActivity settings = open(mineTab().findViewById(R.id.my_rl_set), SetActivity.class);
            AboutActivity about = open(settings.findViewById(R.id.rl_about), AboutActivity.class);

            // the server has no such file: the download fails
            update(about);
            await(() -> notified("下载失败"));

            newer.put("download_url", "http://app.example/download/baby-98.apk");
            update(about);
            final Intent[] installer = new Intent[1];
            await(() -> {
                Intent next;
                while ((next = shadowOf(StartTestEnv.app()).getNextStartedActivity()) != null) {
                    installer[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : installer[0];
                }
                return installer[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()));
            await(() -> notified("下载完成"));
        } finally {
            versions.remove(newer);
        }
    }
}
