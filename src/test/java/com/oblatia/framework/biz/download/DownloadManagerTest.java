package com.oblatia.framework.biz.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.biz.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/**
 * A download runs through the download manager; its receivers hear it start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    static class Recorder extends DownloadReceiver {
        final List<DownloadStatus> statuses = Collections.synchronizedList(new ArrayList<DownloadStatus>());
        volatile DownloadConfig last;

        Recorder(Application app) {
            super(app);
        }

        @Override
        public void onDownloadStatusChange(DownloadStatus status, DownloadConfig config) {
            statuses.add(status);
            last = config;
        }
    }

    private static DownloadConfig config(Application app, String url) {
        DownloadConfig config = new DownloadConfig();
        config.url = url;
        config.dirPath = new File(app.getCacheDir(), "dl").getAbsolutePath();
        config.notify_title = "正在下载";
        config.isShowNotificationProgress = true;
        return config;
    }

    private static void waitForEnd(Recorder recorder) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (recorder.statuses.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void fileIsDownloadedAndTheReceiverHearsStartAndEnd() throws Exception {
        LocalServer server = LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app);
        byte[] data = "picture of the day".getBytes("UTF-8");
        server.store().files().put("daily.jpg", data);
        Recorder recorder = new Recorder(app);

        // the image host's url goes to the local server
        DownloadManager.getInstance().start(app, config(app, "http://sc.images.example/daily.jpg"));
        waitForEnd(recorder);
        assertEquals(DownloadStatus.DOWNLOAD_START, recorder.statuses.get(0));
        assertEquals(DownloadStatus.DOWNLOAD_COMPLETE, recorder.statuses.get(1));
        assertArrayEquals(data, Files.readAllBytes(new File(recorder.last.filePath).toPath()));
        assertFalse(DownloadManager.getInstance().isDownloading("http://sc.images.example/daily.jpg"));

        // a missing file ends in failure; an unregistered receiver hears nothing more
        Recorder second = new Recorder(app);
        recorder.unregister();
        DownloadManager.getInstance().start(app, config(app, "http://sc.images.example/missing.jpg"));
        waitForEnd(second);
        assertEquals(DownloadStatus.DOWNLOAD_FAIL, second.statuses.get(1));
        assertEquals(2, recorder.statuses.size());
    }
}
