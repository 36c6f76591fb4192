package com.oblatia.framework.biz.util.imageuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.framework.biz.http.VelmefenProtocol;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.http.HttpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * A picture goes through the Qiniu path: its token from the data server, then the file under its
 * key to the upload host, both the local server here.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    private LocalServer server;
    private Application app;
    private VelmefenProtocol protocol;

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        VelmefenApplication.setApplication(app);
        ConfigManager.getInstance(app);
        HttpHelper.init(app, false, "utf-8");
        HttpHelper.addInterceptor(new DefaultInterceptor(app));
        protocol = new VelmefenProtocol(app);
        protocol.setToken("tok-1");
    }

    private UnUploadPicModel picture(String key, byte[] bytes) throws Exception {
        File file = new File(app.getCacheDir(), key);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        UnUploadPicModel model = new UnUploadPicModel();
        model.strFilePathName = file.getAbsolutePath();
        model.strFileName = key;
        return model;
    }

    static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void uploadedPictureComesBackUnderTheKeyTheServerKept() throws Exception {
        byte[] bytes = "jpeg-bytes-1".getBytes("UTF-8");
        final AtomicReference<String> url = new AtomicReference<String>();
        ImageUploader.getInstance().upload(picture("android-42-1_1_1.jpg", bytes), protocol,
                new ImageUploader.UploaderListener() {
                    @Override
                    public void onSuccess(String finalUrl, UnUploadPicModel model) {
                        url.set(finalUrl);
                    }

                    @Override
                    public void onProgress(double progress, UnUploadPicModel model) {
                    }

                    @Override
                    public void onFaild(UnUploadPicModel model, String msg) {
                        url.set("failed: " + msg);
                    }
                });
        waitFor(url);
        assertEquals("http://sc.images.example/android-42-1_1_1.jpg", url.get());
        assertArrayEquals(bytes, server.store().files().get("android-42-1_1_1.jpg"));
    }

    @Test
    public void pictureWithAStaleTokenIsRefusedAndReportedAsFailed() throws Exception {
        UnUploadPicModel model = picture("android-42-2_1_1.jpg", new byte[]{1, 2, 3});
        model.strToken = "localak:stale:e30=";
        final AtomicReference<String> failure = new AtomicReference<String>();
        ImageUploader.getInstance().upload(model, protocol, new ImageUploadListener() {
            @Override
            public void onSuccess(String filePathName) {
                failure.set("uploaded");
            }

            @Override
            public void onFail(String filePathName, String errorCode, String errorMsg) {
                failure.set(errorCode);
            }

            @Override
            public void onProcess(String filePathName, int percent) {
            }
        });
        waitFor(failure);
        assertTrue(failure.get(), !"uploaded".equals(failure.get()) && failure.get() != null);
        assertFalse(server.store().files().containsKey("android-42-2_1_1.jpg"));
    }
}
